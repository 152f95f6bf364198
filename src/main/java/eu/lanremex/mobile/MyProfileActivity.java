/*
 * Opens FragmentMyProfile through DefaultToolbarActivity.
 */
package eu.lanremex.mobile;

import android.os.Bundle;

import eu.lanremex.mobile.fragments.FragmentMyProfile;

/**
 * The user's profile (FragmentMyProfile) under a toolbar.
 */
public class MyProfileActivity extends DefaultToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Put into this activity's own intent before super.onCreate, which reads "title" and
        // "fragment" from it; a caller's values are overwritten.
        getIntent().putExtra("title", getResources().getString(R.string.nav_my_profile))
                .putExtra("fragment", FragmentMyProfile.class.getName());
        super.onCreate(savedInstanceState);
    }
}
