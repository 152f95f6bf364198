package eu.lanremex.mobile;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import eu.lanremex.mobile.helpers.ActivityHelper;

/**
 * A screen of the animal jobs: a toolbar with a title over a fragment in R.id.contentContainer,
 * and the loader helper its fragments use. What the activity itself starts or asks for (the image
 * and file pickers, SendDocumentFragment's permissions) comes back to the fragment shown; a
 * fragment's own requests (codes above 0xffff) FragmentActivity delivers by itself.
 */
public abstract class AbstractAnimalActivity extends AbstractToolbarActivity {

    protected ActivityHelper activityHelper;

    public ActivityHelper getActivityHelper() {
        return activityHelper;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before show, which needs R.id.toolbar and R.id.contentContainer.
        setContentView(R.layout.activity_with_toolbar);
        activityHelper = new ActivityHelper(this);
    }

    protected void show(String title, Fragment fragment) {
        setupToolbar(title);
        getSupportFragmentManager().beginTransaction().replace(R.id.contentContainer, fragment).commit();
    }

    /**
     * This is null until the first commit of show has run.
     */
    protected Fragment getShownFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.contentContainer);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes up to 0xffff came from the activity's own calls, so they are passed to the shown
        // fragment. Higher codes were already delivered by super.
        if (requestCode <= 0xffff && getShownFragment() != null) {
            getShownFragment().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode <= 0xffff && getShownFragment() != null) {
            getShownFragment().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
