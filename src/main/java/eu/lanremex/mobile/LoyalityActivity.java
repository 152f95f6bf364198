/*
 * Shows the loyalty programme in four tabs, each backed by a fragment swapped into one container.
 * Selecting a tab calls showTab with its position. showTab builds a fresh fragment for that
 * position and replaces the current one.
 */
package eu.lanremex.mobile;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import eu.lanremex.mobile.fragments.loyality.FragmentChipsReceived;
import eu.lanremex.mobile.fragments.loyality.FragmentChipsToTake;
import eu.lanremex.mobile.fragments.loyality.FragmentLoyality;
import eu.lanremex.mobile.fragments.loyality.FragmentLoyalityCodes;

/**
 * The loyalty programme in tabs: the programme (chips to get, new code), the chips to take,
 * the chips received and the user's codes.
 */
public class LoyalityActivity extends AbstractToolbarActivity {

    TabLayout tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loyality);
        setupToolbar(getResources().getString(R.string.nav_loyality));

        tabs = findViewById(R.id.tabs);
        // Only a selection changes the content; unselect and reselect do nothing, so tapping the
        // open tab keeps its fragment.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // The programme tab is shown only on first creation, because after a recreation the
        // fragment manager restores the fragment that was shown.
        if (savedInstanceState == null) {
            showTab(0);
        }
    }

    protected void showTab(int position) {
        Fragment fragment;
        switch (position) {
            case 1:
                fragment = new FragmentChipsToTake();
                break;
            case 2:
                fragment = new FragmentChipsReceived();
                break;
            case 3:
                fragment = new FragmentLoyalityCodes();
                break;
            // Position 0, and any position outside 1 to 3, falls back to the programme fragment.
            default:
                fragment = new FragmentLoyality();
        }
        // replace drops the previous fragment, so contentContainer holds one tab's fragment at a
        // time.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.contentContainer, fragment)
                .commit();
    }
}
