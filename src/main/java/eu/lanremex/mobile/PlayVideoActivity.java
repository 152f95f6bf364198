/*
 * Plays the video passed in the intent under a toolbar that shows its title.
 */
package eu.lanremex.mobile;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import eu.lanremex.mobile.entities.Video;

/**
 * Plays one video (extra Video.class.getName(), from VideosAdapter) with the system player controls.
 */
public class PlayVideoActivity extends AbstractToolbarActivity {

    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        Video video = (Video) getIntent().getSerializableExtra(Video.class.getName());
        setupToolbar(video.getTitle());

        videoView = findViewById(R.id.videoView);
        MediaController controller = new MediaController(this);
        // Anchoring to the video view places the controller's play, pause and seek bar over the
        // video.
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        videoView.setVideoURI(Uri.parse(video.getVideo()));
        // Playback is requested at once, and VideoView starts it as soon as the URI has been
        // prepared.
        videoView.start();
    }
}
