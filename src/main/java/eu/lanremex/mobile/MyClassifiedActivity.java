package eu.lanremex.mobile;

import android.os.Bundle;

import eu.lanremex.mobile.fragments.lostandfound.FragmentMyClassified;

/**
 * The user's (or, without a login, this device's) alerts: FragmentMyClassified, with the toolbar's
 * edit and delete buttons for the selected one.
 */
public class MyClassifiedActivity extends AbstractToolbarActivity {

    /**
     * Kept as a field, so onBackPressed talks to the instance that is shown.
     */
    protected FragmentMyClassified fragmentMyClassified = new FragmentMyClassified();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_toolbar);
        setupToolbar(getResources().getString(R.string.nav_my_classified));
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.contentContainer, fragmentMyClassified)
                .commit();
    }

    /** Back first clears a selection (the fragment's own back), then leaves. */
    @Override
    public void onBackPressed() {
        // getLastSelected() >= 0 means an alert is selected. Without an adapter, back leaves at
        // once.
        if (fragmentMyClassified.getRecyclerViewAdapter() != null
                && fragmentMyClassified.getRecyclerViewAdapter().getLastSelected() >= 0) {
            fragmentMyClassified.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
