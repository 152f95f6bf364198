/*
 * Filter dialog for the lost-and-found list that filters either by city or, when no city is given,
 * by the device location. onViewCreated builds a LocationFilterForm, fills it from the parent
 * FragmentLostAndFound's filters and calls onIsValidListener once the form validates. That
 * listener pushes the form data into the parent fragment and reloads its list. Without a city, it
 * first obtains location permission and, if no location is saved yet, a single location fix. The
 * dialog must be hosted by a FragmentLostAndFound inside a LostAndFoundActivity, because both are
 * cast without checks.
 */
package eu.lanremex.mobile.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import eu.lanremex.mobile.LostAndFoundActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.mobile.forms.filters.LocationFilterForm;
import eu.lanremex.mobile.fragments.lostandfound.FragmentLostAndFound;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.helpers.LocationPermission;
import eu.lanremex.mobile.helpers.SettingsHelper;
import eu.lanremex.mobile.utils.form.FormListener;

import io.nlopez.smartlocation.SmartLocation;
import io.nlopez.smartlocation.location.config.LocationParams;

public class LocationDialog extends DialogFragment {
    private Button cancelBtn;
    private Button okBtn;
    LocationFilterForm filterForm;
    /**
     * Can be replaced through the setter. Its granted and deny listeners are set again each time
     * the form validates without a city.
     */
    protected LocationPermission locationPermission = new LocationPermission();

    public LocationPermission getLocationPermission() {
        return locationPermission;
    }

    public void setLocationPermission(LocationPermission locationPermission) {
        this.locationPermission = locationPermission;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_location, container, false);
        bindView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        filterForm = new LocationFilterForm(view, getContext());
        filterForm.setOnIsValidListener(onIsValidListener);
        filterForm.init();
        // init() runs before populate(), and the parent's current filters are loaded into the form
        // so the user starts from them rather than from empty fields.
        filterForm.populate(((FragmentLostAndFound)getParentFragment()).getFilters());

        cancelBtn.setOnClickListener(v -> {
            dismiss();
        });
    }

    protected FormListener onIsValidListener = new FormListener() {
        @Override
        public void run() {
            // Without a city the filter falls back to the device location
            if (filterForm.getElement("city").getValue().length() == 0) {
                SettingsHelper settingsHelper = new SettingsHelper(getContext());
                // The activity and parent fragment are captured now because the location callback
                // runs after dismiss(), when the dialog may no longer reach them.
                LostAndFoundActivity activity = (LostAndFoundActivity) getActivity();
                FragmentLostAndFound parentFragment = (FragmentLostAndFound) getParentFragment();
                // If the device location setting is off, no permission is requested. Instead the
                // user is asked to enable it: the positive answer opens the system location
                // settings and the negative one does nothing. The dialog stays open either way.
                if (settingsHelper.isLocationEnabled()) {
                    // Listeners are attached before requestLocationPermission so the result can
                    // find them. Once permission is granted, a saved location is reused if
                    // present. Otherwise the loader shows until one NAVIGATION-accuracy fix
                    // arrives; the fix is saved and the list reloads with the form data.
                    getLocationPermission().setPermissionGrantedListener(() -> {
                        dismiss();
                        if (App.getInstance().getLastSavedLocation(activity) == null) {
                            activity.getActivityHelper().showLoader();
                            SmartLocation.with(activity).location()
                                    .config(LocationParams.NAVIGATION)
                                    .oneFix()
                                    .start(location -> {
                                        App.getInstance().saveLastLocation(activity, location);
                                        parentFragment.updateFilterParams(filterForm.getData());
                                        parentFragment.reloadDataWithFilters(parentFragment.getFilters());
                                        activity.getActivityHelper().hideLoader();
                                    });
                        } else {
                            FragmentLostAndFound mainFragment = (FragmentLostAndFound)getParentFragment();
                            mainFragment.updateFilterParams(filterForm.getData());
                            mainFragment.reloadDataWithFilters(mainFragment.getFilters());
                            activity.getActivityHelper().hideLoader();
                        }
                    });
                    // A denied permission is only logged. The dialog stays open and the filters
                    // are unchanged.
                    getLocationPermission().setPermissionDenyListener(() -> {
                        Log.d("xxx", "Permission not granted");
                    });
                    getLocationPermission().requestLocationPermission(getContext());
                } else {
                    settingsHelper.askForEnablingLocationSetting(() -> {
                        startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    },() -> {});
                }
            } else {
                // A city was entered, so the list reloads right away with the form data and no
                // location lookup, and the dialog closes.
                Log.d("xxx", "RELOAD BY CITY");
                FragmentLostAndFound mainFragment = (FragmentLostAndFound)getParentFragment();
                mainFragment.updateFilterParams(filterForm.getData());
                mainFragment.reloadDataWithFilters(mainFragment.getFilters());
                dismiss();
            }
        }
    };

    /**
     * Stretches the dialog window to full width with wrap-content height after super.onResume(),
     * when the window exists.
     */
    @Override
    public void onResume() {
        super.onResume();
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
    }

    private void bindView(View view) {
        cancelBtn = view.findViewById(R.id.cancelBtn);
        okBtn = view.findViewById(R.id.okBtn);
    }
}
