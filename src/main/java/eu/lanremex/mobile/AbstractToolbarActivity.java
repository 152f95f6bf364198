package eu.lanremex.mobile;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Screen with the app's Toolbar (R.id.toolbar) as its action bar. The toolbar also holds
 * the edit, renew and delete buttons that list screens show while an item is selected.
 */
public abstract class AbstractToolbarActivity extends AppCompatActivity {

    /**
     * setContentView must come first with a layout that has R.id.toolbar. Otherwise
     * getSupportActionBar returns null and the next line throws.
     */
    public void setupToolbar(String title) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up acts exactly like Back, so the step activities' back rules apply to it too.
        onBackPressed();
        return true;
    }

    public View getToolbarEditButton() {
        return findViewById(R.id.toolbarEditButton);
    }

    public View getToolbarRenewButton() {
        return findViewById(R.id.toolbarRenewButton);
    }

    public View getToolbarDeleteButton() {
        return findViewById(R.id.toolbarDeleteButton);
    }

    public void showToolbarEditButton() {
        getToolbarEditButton().setVisibility(View.VISIBLE);
    }

    public void hideToolbarEditButton() {
        getToolbarEditButton().setVisibility(View.GONE);
    }

    public void showToolbarRenewButton() {
        getToolbarRenewButton().setVisibility(View.VISIBLE);
    }

    public void hideToolbarRenewButton() {
        getToolbarRenewButton().setVisibility(View.GONE);
    }

    /** Edit and delete: the actions on a selected item. */
    public void showToolbarButtons() {
        showToolbarEditButton();
        getToolbarDeleteButton().setVisibility(View.VISIBLE);
    }

    /**
     * The renew button is left as it is.
     */
    public void hideToolbarButtons() {
        hideToolbarEditButton();
        getToolbarDeleteButton().setVisibility(View.GONE);
    }
}
