package eu.lanremex.mobile;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import eu.lanremex.mobile.helpers.ActivityHelper;

/**
 * Screen with its own header (layout activity_with_custom_toolbar) instead of an action bar:
 * a back arrow and the screen's buttons.
 */
public abstract class CustomToolbarActivity extends AppCompatActivity {

    protected ActivityHelper activityHelper;

    public ActivityHelper getActivityHelper() {
        return activityHelper;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set only in onCreate, so getActivityHelper returns null before this runs.
        activityHelper = new ActivityHelper(this);
    }

    /**
     * Taps go through onBackPressed, so a subclass's own back handling also applies to the arrow.
     */
    public void setBackArrowDefaultListener(Button backArrow) {
        backArrow.setVisibility(View.VISIBLE);
        backArrow.setOnClickListener(v -> onBackPressed());
    }
}
