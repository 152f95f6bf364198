package eu.lanremex.mobile;

import android.os.Bundle;

import eu.lanremex.mobile.fragments.animal.FragmentMyAnimals;

/**
 * The user's animals (FragmentMyAnimals), with the toolbar's edit and renew buttons for the
 * selected one.
 */
public class MyAnimalsActivity extends AbstractAnimalActivity {

    /**
     * Created with the activity, so onBackPressed reaches the same instance that show displays.
     */
    protected FragmentMyAnimals fragment = new FragmentMyAnimals();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        show(getString(R.string.nav_my_animals), fragment);
    }

    /** Back first deselects the selected animal (FragmentMyAnimals.onBackPressed), then closes. */
    @Override
    public void onBackPressed() {
        // getLastSelected() >= 0 means an animal is selected. Without an adapter, back closes at
        // once.
        if (fragment.getRecyclerViewAdapter() != null && fragment.getRecyclerViewAdapter().getLastSelected() >= 0) {
            fragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
