/*
 * Wraps a list of Video items in a package-private field. The getter returns the stored list
 * itself, which is null until set.
 */
package eu.lanremex.mobile.responses;

import eu.lanremex.mobile.entities.Video;

import java.util.ArrayList;

public class VideosResponse extends AbstractResponse {
    public void setVideos(final ArrayList<Video> videos) {
        this.videos = videos;
    }

    ArrayList<Video> videos;

    public ArrayList<Video> getVideos() {
        return videos;
    }
}
