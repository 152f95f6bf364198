/*
 * Shows FragmentVideos under a toolbar titled with nav_videos. The layout is set first so that
 * contentContainer exists when the fragment transaction commits.
 */
package eu.lanremex.mobile;

import android.os.Bundle;

import eu.lanremex.mobile.fragments.FragmentVideos;

/**
 * The instructional videos (FragmentVideos) under a toolbar.
 */
public class VideosActivity extends AbstractToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_toolbar);
        setupToolbar(getResources().getString(R.string.nav_videos));
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.contentContainer, new FragmentVideos())
                .commit();
    }
}
