package eu.lanremex.mobile.helpers;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import eu.lanremex.mobile.MainActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.mobile.fragments.FragmentStart;

/**
 * Reaches the main screen (MainActivity) from anywhere in the app: its loader,
 * its start fragment and the login button of its menu.
 */
public class MainActivityHelper {

    /**
     * One instance for the whole process. It holds the activity passed in last.
     */
    private static MainActivityHelper instance;

    protected MainActivity activity;
    protected ActivityHelper activityHelper;

    public static MainActivityHelper getInstance() {
        if (instance == null) {
            instance = new MainActivityHelper();
        }
        return instance;
    }

    public MainActivity getActivity() {
        return activity;
    }

    /**
     * Call again whenever MainActivity is recreated, so the loader helper works on the current
     * activity.
     */
    public void setActivity(MainActivity activity) {
        this.activity = activity;
        this.activityHelper = new ActivityHelper(activity);
    }

    /**
     * Before setActivity, the loader calls do nothing.
     */
    public void showLoader() {
        if (activityHelper != null) activityHelper.showLoader();
    }

    public void hideLoader() {
        if (activityHelper != null) activityHelper.hideLoader();
    }

    public void hideLoaderOnStart() {
        if (activityHelper != null) activityHelper.hideLoaderOnStart();
    }

    public boolean isInProgress() {
        return activityHelper != null && activityHelper.isInProgress();
    }

    /**
     * Needs setActivity first. replace() without addToBackStack, so Back does not return to the
     * previous fragment.
     */
    public void switchToFragment(Fragment fragment) {
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.contentContainer, fragment)
                .commit();
    }

    /**
     * Back to the start fragment: drops the screens put on the back stack over it, and the
     * layout they switched to (as MainActivity.onBackPressed does).
     */
    public void backToMainFragment() {
        if (activity == null) return;
        // Posted to the UI thread, so this may be called from network callbacks.
        activity.runOnUiThread(() -> {
            FragmentManager fm = activity.getSupportFragmentManager();
            // Stops when there is nothing to pop, or when the state is saved: popping after
            // onSaveInstanceState throws IllegalStateException.
            if (fm.getBackStackEntryCount() == 0 || fm.isStateSaved()) return;
            activity.setContentView(R.layout.activity_main);
            // A null name with POP_BACK_STACK_INCLUSIVE pops every entry.
            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        });
    }

    /** Shows the menu entries of the current login state (log in / log out ...). */
    public void setupLoginButton() {
        if (activity == null) return;
        activity.runOnUiThread(() -> {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.contentContainer);
            // Only when the start fragment is shown and its view exists, since setVisibilty works
            // on its views.
            if (fragment instanceof FragmentStart && fragment.getView() != null) {
                ((FragmentStart) fragment).setVisibilty();
            }
        });
    }
}
