/*
 * Drives the app as a guest from the main screen to the video list and into the player. It checks
 * that the list holds three entries, that the second entry's title carries over to the player's
 * action bar, and that the player's video view was given that entry's URL and started.
 */
package eu.lanremex.mobile.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowVideoView;

import eu.lanremex.mobile.AppTest;
import eu.lanremex.mobile.MainActivity;
import eu.lanremex.mobile.PlayVideoActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.mobile.VideosActivity;

public class VideosTest extends AppTest {

    @Test
    public void aGuestWatchesAnInstructionalVideo() {
        MainActivity main = start();
        nextStarted(); // the introduction, on the first start
        tap(main, R.id.navVideos);
        VideosActivity videos = follow(VideosActivity.class);
        RecyclerView list = videos.findViewById(R.id.list);
        assertEquals(3, list.getAdapter().getItemCount());
        // Position 1 is the second of the three items; its title must match the one the player
        // shows afterwards.
        RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(1);
        assertEquals("Co zrobić, gdy zwierzę zaginie", ((TextView) second.itemView.findViewById(R.id.title)).getText());

        second.itemView.performClick();
        // The click's effect is settled before the started player is looked for.
        settle();
        PlayVideoActivity player = follow(PlayVideoActivity.class);
        assertEquals("Co zrobić, gdy zwierzę zaginie", player.getSupportActionBar().getTitle());
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoView));
        assertEquals("https://www.petcare.example/media/videos/zaginiecie.mp4", video.getVideoURIString());
        // START shows that playback was started on the view, not only that its URI was set.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }
}
