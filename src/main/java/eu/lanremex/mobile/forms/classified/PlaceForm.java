/*
 * Builds and checks the address step of a classified listing. It has country and region spinners,
 * a city field with autocomplete suggestions and a street field. The constructor binds the
 * widgets, hooks up the invalid-form toast and runs init. init registers the elements with
 * AbstractForm, wires the country listener that turns the region requirement on or off, and makes
 * the next button submit. A location button asks for location settings and permission; once
 * granted, one location fix is reverse-geocoded and pushed into the form through populate, and any
 * edit to city or street sets a reload flag on the shared ClassifiedStepsForm instance.
 */
package eu.lanremex.mobile.forms.classified;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.collections.CitiesCollection;
import eu.lanremex.mobile.collections.CountriesCollection;
import eu.lanremex.mobile.collections.RegionsCollection;
import eu.lanremex.mobile.forms.ClassifiedStepsForm;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.helpers.Localizer;
import eu.lanremex.mobile.helpers.LocationPermission;
import eu.lanremex.mobile.helpers.SettingsHelper;
import eu.lanremex.mobile.utils.KeyValue;
import eu.lanremex.mobile.utils.form.AbstractForm;
import eu.lanremex.mobile.utils.form.FormListener;
import eu.lanremex.mobile.utils.form.elements.EditTextFormElement;
import eu.lanremex.mobile.utils.form.elements.SpinnerFormElement;
import eu.lanremex.mobile.utils.validators.NotEmptyValidator;

import io.nlopez.smartlocation.SmartLocation;
import io.nlopez.smartlocation.location.config.LocationParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PlaceForm extends AbstractForm {
    private Spinner country;
    private Spinner region;
    private EditText street;
    private EditText city;
    private Button getByLocation;
    private Button next;
    /**
     * Holds the granted and denied callbacks set in setUpdateAddressByCurrentLocalization; the
     * location button asks it for permission.
     */
    protected LocationPermission locationPermission = new LocationPermission();
    /**
     * False until the country listener has run once; while false, choosing the PL country enables
     * region without moving focus to it.
     */
    protected boolean spinnerInitialized = false;
    /**
     * Runs when the form is found invalid; it reads context only when called, so it works although
     * it is created before the constructor stores context.
     */
    protected FormListener onIsNotValidListener = () -> {
        App.getInstance().defaultToast(this.context, App.getInstance().getResources().getString(R.string.correct_fields));
    };

    public LocationPermission getLocationPermission() {
        return locationPermission;
    }

    public void setLocationPermission(LocationPermission locationPermission) {
        this.locationPermission = locationPermission;
    }

    public boolean isSpinnerInitialized() {
        return spinnerInitialized;
    }

    public void setSpinnerInitialized(boolean spinnerInitialized) {
        this.spinnerInitialized = spinnerInitialized;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Set in the constructor before init runs, because init reads string resources and collections
     * through it.
     */
    Context context;

    public PlaceForm(View view, Context context) {
        // Views must be bound before init, which wraps them in form elements; an id missing from
        // the layout leaves its field null.
        bindView(view);
        this.context = context;
        this.setOnIsNotValidLisrener(this.onIsNotValidListener);
        this.init();
    }

    @Override
    public void init() {
        ArrayList<KeyValue> countries = CountriesCollection.getCollection(this.context);
        SpinnerFormElement countryElement = new SpinnerFormElement(this.country);
        countryElement.setOptions(new KeyValue("", ""), countries);
        countryElement.addValidator(new NotEmptyValidator(this.context.getResources().getString(R.string.field_is_required)));
        // The country starts at PL, so on the listener's first call region is enabled and
        // required.
        countryElement.setValue("PL");
        this.addElement(countryElement);

        SpinnerFormElement regionElement = new SpinnerFormElement(this.region);
        // Region gets no validator here; the country listener adds or removes its required check
        // later.
        regionElement.setOptions(new KeyValue("", ""), RegionsCollection.getCollection(this.context));
        regionElement.setNextFocus(this.city, true);
        this.addElement(regionElement);
        // Set after regionElement exists because the listener enables, clears and revalidates it.
        country.setOnItemSelectedListener(this.getOnCountrySelectedListener(countries, regionElement));

        // The view with id city must be an AutoCompleteTextView, or this cast throws
        // ClassCastException.
        AutoCompleteTextView citiesCompleteView = ((AutoCompleteTextView) this.city);
        citiesCompleteView.setAdapter(CitiesCollection.getCollection(this.context));

        EditTextFormElement cityElement = new EditTextFormElement(this.city);
        cityElement.addValidator(new NotEmptyValidator(this.context.getResources().getString(R.string.field_is_required)));
        // City and street are validated when they lose focus as well as on submit.
        cityElement.setValidateOnBlur(true);
        this.addElement(cityElement);

        EditTextFormElement streetElement = new EditTextFormElement(this.street);
        streetElement.addValidator(new NotEmptyValidator(this.context.getResources().getString(R.string.field_is_required)));
        streetElement.setValidateOnBlur(true);
        this.addElement(streetElement);

        this.setDefaultSubmitButton(this.next);

        // Wires the location button and the permission callbacks, then the text watchers on city
        // and street.
        setUpdateAddressByCurrentLocalization();
        setOnFormChangeListener();
    }

    public void setOnFormChangeListener() {
        TextWatcher onTextChanged = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change to city or street text marks the saved location points for reload on
                // the shared steps form.
                ClassifiedStepsForm.getInstance().setReloadLocationPoints(true);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        this.city.addTextChangedListener(onTextChanged);
        this.street.addTextChangedListener(onTextChanged);
    }

    protected AdapterView.OnItemSelectedListener getOnCountrySelectedListener(ArrayList<KeyValue> countries, SpinnerFormElement regionElement) {
        return new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only the country keyed PL needs a region: it gets a required check and the
                // spinner is enabled.
                if (countries.get(position).getKey().equals("PL")) {
                    regionElement.addValidator(new NotEmptyValidator(PlaceForm.this.context.getResources().getString(R.string.field_is_required)));
                    regionElement.getElement().setEnabled(true);

                    // Focus jumps to region only after the first callback, so the starting
                    // selection does not take focus.
                    if (spinnerInitialized) {
                        regionElement.getElement().setFocusable(true);
                        regionElement.getElement().setFocusableInTouchMode(true);
                        regionElement.getElement().requestFocus();
                    }

                } else {
                    // Any other country clears region, drops its required check and disables it,
                    // then sends focus to city; this branch runs on the first callback too.
                    regionElement.setValue("");

                    regionElement.removeValidator(NotEmptyValidator.class.getName());
                    // Clears an error mark left on the shown region item by an earlier failed
                    // check.
                    try {
                        ((TextView) regionElement.getElement().getSelectedView()).setError(null);
                    } catch (NullPointerException e) {

                    }
                    regionElement.getElement().setEnabled(false);
                    city.setFocusable(true);
                    city.setFocusableInTouchMode(true);
                    city.requestFocus();

                }

                if (!spinnerInitialized) setSpinnerInitialized(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
    }

    protected void setUpdateAddressByCurrentLocalization() {

        // On grant: show the loader, take a single fix with navigation-level parameters,
        // reverse-geocode it and fill the form.
        this.getLocationPermission().setPermissionGrantedListener(() -> {
            this.getActivityHelper().showLoader();

            if (!this.getLocationPermission().isGranted(this.getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION)
                    || !this.getLocationPermission().isGranted(this.getContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
                this.getActivityHelper().hideLoader();

            }
            SmartLocation.with(this.getContext()).location()
                    .config(LocationParams.NAVIGATION)
                    .oneFix()
                    .start(location -> {
                        // Address parts come back in the device's default locale.
                        Geocoder gcd = new Geocoder(this.getContext(), Locale.getDefault());
                        List<Address> addresses;
                        try {
                            // At most one address is asked for; a null or empty list leaves every
                            // field as it was.
                            addresses = gcd.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                            if (addresses != null && !addresses.isEmpty()) {
                                // Street is cut from the first full address line by Localizer, the
                                // admin-area name is mapped to a region code, and country is the
                                // address's country code.
                                String locStreet = addresses.get(0).getAddressLine(0);
                                String locCity = addresses.get(0).getLocality();
                                String locRegion = addresses.get(0).getAdminArea();
                                String locCountry = addresses.get(0).getCountryCode();

                                // Keys are country, city, street and region, the same names as the
                                // ids bound in bindView.
                                ArrayList<KeyValue> keyValues = new ArrayList<>();
                                keyValues.add(new KeyValue("country", locCountry));
                                keyValues.add(new KeyValue("city", locCity));
                                keyValues.add(new KeyValue("street", Localizer.getInstance(this.getContext()).getStreetFromAddress(locStreet)));
                                keyValues.add(new KeyValue("region", Localizer.getInstance(this.getContext()).getRegionCodeByName(locRegion)));

                                this.populate(keyValues);
                            }
                            this.getActivityHelper().hideLoader();

                        } catch (IOException e) {
                            e.printStackTrace();
                            Log.d("TAG245", "IOException: " + e.getMessage());
                        }

                        // Hides the loader on the IOException path too; on success it was already
                        // hidden above.
                        this.getActivityHelper().hideLoader();

                    });
        });
        // A denial is only logged; the form keeps its values.
        this.getLocationPermission().setPermissionDenyListener(() -> {
            Log.d("xxx", "Permission not granted");
        });
        this.getByLocation.setOnClickListener((View v) -> {
            SettingsHelper settingsHelper = new SettingsHelper(getContext());
            // With device location off, the user is asked to turn it on and this click does
            // nothing more; the follow-up callback is empty.
            if (!settingsHelper.isLocationEnabled()) {
                settingsHelper.askForEnablingLocationSetting(null, () -> {
                });
            } else {
                // If the permission helper reports location enabled, permission is requested at
                // once; otherwise a dialog explains why and requests it when OK is tapped.
                if (this.getLocationPermission().isLocationEnabled(this.getContext())) {
                    this.getLocationPermission().requestLocationPermission(getContext());
                } else {
                    new AlertDialog.Builder(getContext())
                            .setMessage(this.getContext().getResources().getString(R.string.we_need_access_to_location))
                            .setPositiveButton(R.string.ok_understand, (dialog, which) -> this.getLocationPermission().requestLocationPermission(getContext()))
                            .show();
                }
            }
        });
    }

    /**
     * Only looks up existing widgets by id in the given view; nothing is created here.
     */
    private void bindView(View view) {
        this.country = (Spinner) view.findViewById(R.id.country);
        this.region = (Spinner) view.findViewById(R.id.region);
        this.city = (EditText) view.findViewById(R.id.city);
        this.street = (EditText) view.findViewById(R.id.street);
        this.getByLocation = (Button) view.findViewById(R.id.getByLocation);
        this.next = (Button) view.findViewById(R.id.next);
    }

}
