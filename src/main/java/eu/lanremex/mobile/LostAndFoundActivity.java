/*
 * Opens the lost-and-found list once it knows where to search from. When the stored preference
 * default_filters_localizations is true, FragmentLostAndFound loads straight away. Otherwise ask()
 * checks the system location setting, then the permission, then uses the saved location or a
 * single best-effort fix, saves it and loads the fragment. Going to system settings sets
 * askOnResume so onResume repeats ask(), a granted permission repeats it too, and a denied
 * permission closes the activity. lastLocation and getLocationPermission are inherited from
 * AbstractLocationActivity.
 */
package eu.lanremex.mobile;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import eu.lanremex.mobile.fragments.lostandfound.FragmentLostAndFound;
import eu.lanremex.mobile.helpers.ActivityHelper;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.helpers.SettingsHelper;

import io.nlopez.smartlocation.SmartLocation;
import io.nlopez.smartlocation.location.config.LocationParams;

public class LostAndFoundActivity extends AbstractLocationActivity {

    /**
     * Set when the user is sent to location settings. onResume clears it and runs ask() again.
     */
    protected boolean askOnResume = false;

    Drawable sortIcon;

    ActivityHelper activityHelper;

    public ActivityHelper getActivityHelper() {
        return activityHelper;
    }

    public void setActivityHelper(final ActivityHelper activityHelper) {
        this.activityHelper = activityHelper;
    }

    public boolean isAskOnResume() {
        return askOnResume;
    }

    public void setAskOnResume(final boolean askOnResume) {
        this.askOnResume = askOnResume;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loaded before the layout and used as the toolbar's overflow icon.
        sortIcon = getResources().getDrawable(R.drawable.ic_sort, getTheme());

        setContentView(R.layout.activity_with_toolbar);

        setupToolbar(getResources().getString(R.string.lost_and_found));

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setOverflowIcon(sortIcon);

        setActivityHelper(new ActivityHelper(this));
        ask();
    }

    protected void ask(){
        // With user-defined localisations the fragment loads without any location or permission.
        if(isUseDefinedLocalization()){
            loadFragment(new FragmentLostAndFound());
        } else {

            Log.d("xxx", "ASK ACCESS");

            SettingsHelper settingsHelper = new SettingsHelper(this);

            if(settingsHelper.isLocationEnabled()){
                if(getLocationPermission().isLocationEnabled(this)){

                    Location lastSavedLocation = App.getInstance().getLastSavedLocation(this);
                    // The loader is shown only on this path, which is why loadFragmentWithLocation
                    // checks isInProgress before hiding it.
                    if(lastSavedLocation == null) {
                        getActivityHelper().showLoader();
                        SmartLocation.with(this).location().config(LocationParams.BEST_EFFORT).oneFix()
                                .start(location -> {
                                    // A null fix is ignored, and the loader stays shown.
                                    if(location != null){
                                        this.lastLocation = location;
                                        loadFragmentWithLocation(location);
                                    }
                                });
                    } else {
                        this.lastLocation = lastSavedLocation;
                        loadFragmentWithLocation(lastSavedLocation);
                    }
                } else {
                    showDialogAboutLocation();
                }
            } else {
                // The runnable runs when the user agrees and opens the system location settings
                // screen.
                settingsHelper.askForEnablingLocationSetting(() -> {
                    askOnResume = true;
                    Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(myIntent);
                }, null);
            }
        }
    }

    protected boolean isUseDefinedLocalization(){
        // Reads false when the preference has never been stored.
        return App.getInstance().getPreferences(this).getBoolean("default_filters_localizations", false);
    }

    protected void loadFragment(Fragment fragment){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace swaps out any fragment already in the container, so repeated calls leave only
        // the newest one.
        transaction.replace(R.id.contentContainer, fragment);
        transaction.commit();
    }

    /**
     * Unlike the map screen, a denial here closes the activity.
     */
    protected void showDialogAboutLocation(){
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(getResources().getString(R.string.we_need_access_to_location2))
                .setPositiveButton(R.string.ok_understand, (di, i) -> {
                    getLocationPermission().setPermissionGrantedListener(() -> {
                        // On grant the whole check runs again and now reaches the location branch.
                        ask();
                    });
                    getLocationPermission().setPermissionDenyListener(() -> {
                        finish();
                    });
                    getLocationPermission().requestLocationPermission(this);
                })
                .show();
    }

    public void loadFragmentWithLocation(Location location){

        // Only the fresh-fix path shows the loader, so the saved-location path skips hiding it.
        if(getActivityHelper().isInProgress()){
            getActivityHelper().hideLoader();
        }

        // Saving the location makes the next ask() use it directly instead of waiting for a fix.
        App.getInstance().saveLastLocation(this, location);

        FragmentLostAndFound fragmentLostAndFound = new FragmentLostAndFound();
        // The fix arrives asynchronously and may come after the activity's state is saved, when
        // commit throws IllegalStateException. The fragment is then not loaded.
        try {
            loadFragment(fragmentLostAndFound);
        } catch (IllegalStateException e){
            Log.d("xxx", "Illegal state");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag is cleared before ask() so that ask() can set it again if it sends the user
        // back to settings.
        if(askOnResume){
            askOnResume = false;
            ask();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The null check guards against a permission helper set to null.
        if(getLocationPermission() != null){
            getLocationPermission().onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        }
    }
}
