/*
 * Settings screen that shows, under a toolbar, a preference fragment built from the
 * root_preferences XML. Each change made in the fragment is also written under the same key into
 * the preferences returned by App.getInstance().getPreferences, and returning true lets the widget
 * take the new value. Before the fragment is added, initFirstValues copies the notifications scope
 * from those app preferences into the default shared preferences. Other entries show the location
 * permission state, open the system app-details page or a privacy policy page in a browser, and
 * show a fixed version string.
 */
package eu.lanremex.mobile;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import eu.lanremex.mobile.dialogs.LocationInfoDialog;
import eu.lanremex.mobile.helpers.App;

public class SettingsActivity extends AbstractToolbarActivity {

    /**
     * Key of a flag read by initFirstValues. When it is true, the copy step is skipped.
     */
    public static final String INITIALIZED = "default_preferences_initialized";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the fragment is added, so the copied notifications_scope value is already in
        // the default preferences when the preference screen reads it.
        initFirstValues();
        setContentView(R.layout.activity_settings);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.contentContainer, new SettingsFragment())
                .commit();
        setupToolbar(getResources().getString(R.string.settings));

    }

    public void initFirstValues() {
        SharedPreferences preferences = App.getInstance().getPreferences(this);
        boolean initialized = preferences.getBoolean(INITIALIZED, false);
        if(initialized) return;
        preferences.getString("notifications_scope", "15");
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        // Reads notifications_scope from the app preferences, with "15" as the fallback, and
        // writes it into the default shared preferences that androidx preference widgets read.
        // commit() writes synchronously.
        editor.putString("notifications_scope", App.getInstance().getPreferences(this).getString("notifications_scope", "15"));
        editor.commit();
    }


    /**
     * Each change listener stores the new value under the preference's own key in the app
     * preferences, then returns true so the widget accepts and shows the change.
     */
    public static class SettingsFragment extends PreferenceFragmentCompat {

        Preference scopeEntries;
        EditTextPreference defaultFilterAddress;
        Preference privatePolicy;
        Preference appVersion;
        Preference defaultFiltersLocalization;
        Preference notificationsScope;
        Preference foundNotifications;
        Preference localizationPermissions;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {



            return super.onCreateView(inflater, container, savedInstanceState);
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

            setPreferencesFromResource(R.xml.root_preferences, rootKey);

            notificationsScope = findPreference("notifications_scope");
            // The new value arrives as an Object; String.valueOf stores it as text, for example
            // the chosen list entry value.
            notificationsScope.setOnPreferenceChangeListener((preference, o) -> {
                SharedPreferences preferences = App.getInstance().getPreferences(getContext());
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(preference.getKey(), String.valueOf(o));
                editor.commit();
                return true;
            });

            foundNotifications = findPreference("found_notifications");
            // Switch values arrive as Boolean. Going through toString and Boolean.valueOf stores
            // true only for the text "true" (any case); any other text becomes false.
            foundNotifications.setOnPreferenceChangeListener((preference, o) -> {
                SharedPreferences preferences = App.getInstance().getPreferences(getContext());
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean(preference.getKey(), Boolean.valueOf(o.toString()));
                editor.commit();
                return true;
            });

            scopeEntries = findPreference("default_filters_scope");
            scopeEntries.setOnPreferenceChangeListener((preference, o) -> {
                SharedPreferences preferences = App.getInstance().getPreferences(getContext());
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(preference.getKey(), String.valueOf(o));
                editor.commit();
                return true;
            });



            // Same boolean conversion as found_notifications, applied to the default-filters
            // location switch.
            defaultFiltersLocalization = findPreference("default_filters_localizations");
            defaultFiltersLocalization.setOnPreferenceChangeListener((preference, o) -> {
                SharedPreferences preferences = App.getInstance().getPreferences(getContext());
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean(preference.getKey(), Boolean.valueOf(o.toString()));
                editor.commit();
                return true;
            });

            // Blank input is refused: text that trims to empty shows an incorrect_value toast, and
            // returning false leaves the stored address unchanged. Non-blank text is stored
            // without trimming, so "  Main St " is kept with its spaces.
            defaultFilterAddress = (EditTextPreference) findPreference("default_localization_address");
            defaultFilterAddress.setOnPreferenceChangeListener((preference, o) -> {
                if(!((String)o).trim().isEmpty()) {
                    SharedPreferences preferences = App.getInstance().getPreferences(getContext());
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString(preference.getKey(), String.valueOf(o));
                    editor.commit();
                    return true;
                }
                else {
                    App.getInstance().alertToast(getActivity(), getResources().getString(R.string.incorrect_value));
                    return false;
                }
            });


            localizationPermissions = findPreference("localization_permissions");
            // The summary is set here and again in onResume, so it reflects permission changes
            // made on the system settings page that this entry opens.
            localizationPermissions.setSummary(getLocalizationPermissionInfo());
            localizationPermissions.setOnPreferenceClickListener(preference -> {
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                LocationInfoDialog locationInfoDialog = new LocationInfoDialog();
                // Confirming the dialog opens the system app-details page for this app's own
                // package, where location permissions can be changed.
                locationInfoDialog.setPositiveListener(() -> {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
                    intent.setData(uri);
                    getContext().startActivity(intent);
                });
                locationInfoDialog.setCancelable(true);
                locationInfoDialog.show(transaction, "loactionInfoDialog");

                return true;
            });

            privatePolicy = findPreference("private_policy");
            privatePolicy.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Tries Chrome first by pinning its package. If Chrome is not installed,
                    // startActivity throws ActivityNotFoundException and the intent is sent again
                    // with no package, so any installed browser can handle it.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.petguard.example/polityka-prywatnosci-aplikacji-mobilnych"));
                    browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    browserIntent.setPackage("com.android.chrome");
                    try {
                        getContext().startActivity(browserIntent);
                    } catch (ActivityNotFoundException ex) {
                        browserIntent.setPackage(null);
                        getContext().startActivity(browserIntent);
                    }
                    return true;
                }
            });

            appVersion = findPreference("app_version");
            appVersion.setSummary(getVersionName());
        }


        /**
         * Returns a fixed string; nothing is read from the installed package info.
         */
        protected String getVersionName() {
            return "1.0.67";
        }


        /**
         * Returns a string resource id, not text. With fine and coarse granted on Android 10 or
         * later but no background permission, the result is no_access_to_background_lozalization.
         * With background granted, or on Android 9 and below, it is access_to_localization. If
         * either foreground permission is missing, the result depends on whether App holds a last
         * known position.
         */
        protected int getLocalizationPermissionInfo() {
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
            ) {
                /** sprawdzanie pozwolenia na śledzenie w tle */
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return R.string.no_access_to_background_lozalization;
                    }
                }

                return R.string.access_to_localization;
            }
            else {
                // Without permission, a stored last position selects
                // no_access_to_current_localization instead of no_access_to_localization.
                if (App.getInstance().getMyLastPosition(getContext()) == null) return R.string.no_access_to_localization;
                else return R.string.no_access_to_current_localization;
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            // Re-evaluates the permission summary each time the screen comes back, for example
            // after returning from the app-details settings page.
            if(localizationPermissions != null) localizationPermissions.setSummary(getLocalizationPermissionInfo());
        }
    }



}
