package eu.lanremex.mobile;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Shows one fragment under a toolbar. Extras: "title" (toolbar title) and
 * "fragment" (class name of the fragment to show).
 */
public class DefaultToolbarActivity extends AbstractToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_toolbar);
        setupToolbar(getIntent().getStringExtra("title"));

        // Only on a fresh start. After recreation the fragment manager restores the shown
        // fragment, and replacing it would reset its state.
        if (savedInstanceState == null) {
            // The "fragment" extra must name a Fragment class with a public no-argument
            // constructor, as the default FragmentFactory needs.
            Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), getIntent().getStringExtra("fragment"));
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.contentContainer, fragment)
                    .commit();
        }
    }
}
