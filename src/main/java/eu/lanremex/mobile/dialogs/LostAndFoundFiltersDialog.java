/*
 * Shows a full-screen filter form for the lost-and-found list. When the form reports valid input,
 * it pushes the form data back to the parent FragmentLostAndFound, which reloads. When the city
 * field is empty the filter needs the device position instead, so validation first checks the
 * location setting and the runtime permission, takes a single location fix if none is saved, and
 * only then reloads. The activeFragment value is handed to the form and survives recreation
 * through the saved instance bundle. The dialog must be shown as a child of FragmentLostAndFound,
 * because several calls cast the parent fragment to that type.
 */
package eu.lanremex.mobile.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import eu.lanremex.mobile.LostAndFoundActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.mobile.forms.filters.LostAndFoundFilterForm;
import eu.lanremex.mobile.fragments.lostandfound.FragmentLostAndFound;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.helpers.LocationPermission;
import eu.lanremex.mobile.helpers.SettingsHelper;
import eu.lanremex.mobile.utils.form.FormListener;

import io.nlopez.smartlocation.SmartLocation;
import io.nlopez.smartlocation.location.config.LocationParams;

public class LostAndFoundFiltersDialog extends DialogFragment {

    private Button cancelBtn;
    private Button okBtn;
    private Spinner type;
    /**
     * Passed to LostAndFoundFilterForm. It is kept under the key "activeFragment" in saved state
     * because the framework recreates the dialog through the no-argument constructor, which leaves
     * it at 0.
     */
    protected int activeFragment;
    protected LocationPermission locationPermission = new LocationPermission();

    public int getActiveFragment() {
        return activeFragment;
    }

    public void setActiveFragment(int activeFragment) {
        this.activeFragment = activeFragment;
    }

    /**
     * The framework needs this constructor to re-instantiate the dialog after a configuration
     * change or process death; activeFragment is then restored in onCreate.
     */
    public LostAndFoundFiltersDialog() {
    }

    public LostAndFoundFiltersDialog(int activeFragment) {
        this.activeFragment = activeFragment;
    }

    public LocationPermission getLocationPermission() {
        return locationPermission;
    }

    public void setLocationPermission(LocationPermission locationPermission) {
        this.locationPermission = locationPermission;
    }

    LostAndFoundFilterForm filterForm;
    /**
     * Runs when the form reports valid input. With an empty city and the location setting on, it
     * reloads at once if permission is held; otherwise it requests permission and reloads only
     * from the granted callback. With the setting off, it offers the system location settings and
     * leaves the dialog open. A non-empty city reloads the parent with the form data and closes.
     */
    protected FormListener onIsValidListener = new FormListener() {
        @Override
        public void run() {
            if (filterForm.getElement("city").getValue().length() == 0) {
                SettingsHelper settingsHelper = new SettingsHelper(getContext());
                if (settingsHelper.isLocationEnabled()) {
                    if (getLocationPermission().isLocationEnabled(getContext())) {
                        askLocationAndReload();
                    } else {
                        getLocationPermission().setPermissionGrantedListener(() -> askLocationAndReload());
                        getLocationPermission().setPermissionDenyListener(() -> Log.d("xxx", "Permission not granted"));
                        getLocationPermission().requestLocationPermission(getContext());
                    }
                } else {
                    // The decline callback is empty, so declining leaves the dialog open without
                    // reloading.
                    settingsHelper.askForEnablingLocationSetting(() -> {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }, () -> {});
                }
            } else {
                ((FragmentLostAndFound) getParentFragment()).reloadDataWithFilters(filterForm.getData());
                dismiss();
            }

        }
    };

    /**
     * Reloads immediately when App already holds a saved location. Otherwise it shows the activity
     * loader and starts a single fix with the NAVIGATION parameters; that callback stores the
     * location, reloads the parent and hides the loader. The dialog is dismissed right after the
     * request starts, not when the fix arrives.
     */
    public void askLocationAndReload() {
        LostAndFoundActivity la = (LostAndFoundActivity) getActivity();
        if (App.getInstance().getLastSavedLocation(la) == null) {
            la.getActivityHelper().showLoader();
            // Parent and activity are captured in locals before the asynchronous request, so the
            // callback does not go through the dialog, which is dismissed by then.
            FragmentLostAndFound parent = (FragmentLostAndFound) getParentFragment();
            SmartLocation.with(la).location().config(LocationParams.NAVIGATION).oneFix().start(location -> {
                App.getInstance().saveLastLocation(la, location);
                parent.reloadDataWithFilters(filterForm.getData());
                la.getActivityHelper().hideLoader();
            });
        } else {
            ((FragmentLostAndFound) getParentFragment()).reloadDataWithFilters(filterForm.getData());
            la.getActivityHelper().hideLoader();
        }

        dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the value only on recreation; the second argument keeps the current value if
        // the key is absent.
        if (savedInstanceState != null) {
            activeFragment = savedInstanceState.getInt("activeFragment", activeFragment);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("activeFragment", activeFragment);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_lost_and_found_filters, container, false);

        bindView(view);

        // The listener is attached before init. The form is then filled with the parent's current
        // filters, so the dialog opens showing the filters already applied.
        filterForm = new LostAndFoundFilterForm(view, getContext(), activeFragment);
        filterForm.setOnIsValidListener(onIsValidListener);
        filterForm.init();

        filterForm.populate(((FragmentLostAndFound) getParentFragment()).getFilters());
        setButtonsListeneres();

        return view;
    }

    private void setButtonsListeneres() {
        cancelBtn.setOnClickListener(view -> {
            this.dismiss();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied on every resume, so the window fills the screen in both directions each time the
        // dialog comes back to the foreground.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;

        getDialog().getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
    }

    private void bindView(View view) {
        cancelBtn = view.findViewById(R.id.cancelBtn);
        okBtn = view.findViewById(R.id.okBtn);
        type = (Spinner) view.findViewById(R.id.type);
    }
}
