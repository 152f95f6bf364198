/*
 * Opens FragmentPassword through DefaultToolbarActivity.
 */
package eu.lanremex.mobile;

import android.os.Bundle;

import eu.lanremex.mobile.fragments.FragmentPassword;

/**
 * Password reminder (FragmentPassword) under a toolbar.
 */
public class PasswordActivity extends DefaultToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Put into this activity's own intent before super.onCreate, which reads "title" and
        // "fragment" from it; a caller's values are overwritten.
        getIntent().putExtra("title", getResources().getString(R.string.remind_password))
                .putExtra("fragment", FragmentPassword.class.getName());
        super.onCreate(savedInstanceState);
    }
}
