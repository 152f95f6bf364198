/*
 * Shows the user's saved payment cards in one fragment under a toolbar.
 */
package eu.lanremex.mobile;

import android.os.Bundle;

import eu.lanremex.mobile.fragments.CardManageFragment;

/**
 * The user's cards saved in PayU.
 */
public class CardsManageActivity extends AbstractToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_toolbar);
        setupToolbar(getString(R.string.nav_card_manage));

        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.contentContainer, CardManageFragment.newInstance())
                    .commit();
        }
    }
}
