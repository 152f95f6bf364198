/*
 * Search screen inside the custom-toolbar layout. It starts with FragmentSearch and makes the
 * toolbar's back arrow act like the system back key. Back from a FragmentAnimal returns to a new
 * FragmentSearch through the activity helper, and back from any other fragment closes the
 * activity.
 */
package eu.lanremex.mobile;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import eu.lanremex.mobile.fragments.FragmentAnimal;
import eu.lanremex.mobile.fragments.FragmentSearch;

public class SearchActivity extends CustomToolbarActivity {

    Button backArrow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_custom_toolbar);
        backArrow = findViewById(R.id.backArrow);
        backArrow.setVisibility(View.VISIBLE);
        // The arrow calls onBackPressed, so the arrow and the system back key share one fragment
        // check.
        backArrow.setOnClickListener(v -> {
            onBackPressed();
        });
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.contentContainer, new FragmentSearch());
        transaction.commit();

    }



    @Override
    public void onBackPressed () {
        // Checks whichever fragment currently fills contentContainer. When there is none, the
        // result is null and the activity finishes.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.contentContainer);
        if(fragment != null && fragment instanceof FragmentAnimal) {
            getActivityHelper().switchBackToFragment(new FragmentSearch(), "search");
        }
        else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
