/*
 * Carries one video entry: an id, a thumb string, a title and a video string, set and read through
 * plain accessors.
 */
package eu.lanremex.mobile.entities;

import java.io.Serializable;

public class Video implements Serializable {

    /**
     * Fields are package-private, so code outside this package can reach them only through the
     * accessors; id is 0 until set.
     */
    long id;
    String thumb;
    String title;
    String video;

    public void setId(long id) {
        this.id = id;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public long getId() {
        return id;
    }

    public String getVideo() {
        return video;
    }

    public String getThumb() {
        return thumb;
    }

    public String getTitle() {
        return title;
    }
}
