/*
 * Builds and submits a lost-or-found animal listing form: the constructor binds the layout's views
 * and registers the valid and invalid handlers, init() wraps each view in a form element with its
 * validators, and a valid submission sends the collected data as one HTTP request. The type and
 * editMode fields must be set before init() or submission, because they choose the headings, the
 * hidden "type" value and the request method. A location button runs a chain that ends in filling
 * the address fields: permission request, permission result, one location fix, reverse geocoding,
 * populate(). The activity loader is shown at the start of each request or location lookup and
 * hidden on failure or when the geocoding step ends.
 */
package eu.lanremex.mobile.forms;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.collections.CitiesCollection;
import eu.lanremex.mobile.collections.CountriesCollection;
import eu.lanremex.mobile.collections.GenderCollection;
import eu.lanremex.mobile.collections.RegionsCollection;
import eu.lanremex.mobile.collections.SpeciesCollection;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.helpers.Localizer;
import eu.lanremex.mobile.helpers.LocationPermission;
import eu.lanremex.mobile.http.HttpRequest;
import eu.lanremex.mobile.http.JsonResponse;
import eu.lanremex.mobile.http.ResponseListener;
import eu.lanremex.mobile.responses.ClassifiedResponse;
import eu.lanremex.mobile.utils.KeyValue;
import eu.lanremex.mobile.utils.form.AbstractForm;
import eu.lanremex.mobile.utils.form.FormListener;
import eu.lanremex.mobile.utils.form.elements.DateFormElement;
import eu.lanremex.mobile.utils.form.elements.EditTextFormElement;
import eu.lanremex.mobile.utils.form.elements.HiddenFormElement;
import eu.lanremex.mobile.utils.form.elements.ImageFormElement;
import eu.lanremex.mobile.utils.form.elements.SpinnerFormElement;
import eu.lanremex.mobile.utils.masks.PhoneMask;
import eu.lanremex.mobile.utils.validators.ChipNumberValidator;
import eu.lanremex.mobile.utils.validators.EmailAddressValidator;
import eu.lanremex.mobile.utils.validators.NotEmptyValidator;
import eu.lanremex.mobile.utils.validators.PhoneValidator;
import eu.lanremex.mobile.utils.validators.VaccNumberValidator;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;
import io.nlopez.smartlocation.location.config.LocationParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Holds the view references bound in the constructor; init() is called separately, after
 * setType(), to build the elements from them.
 */
public class ClassifiedForm extends AbstractForm {

    private TextView dateOf;
    private TextView placeOf;
    private ImageView photo;
    private EditText date;
    private Spinner country;
    private Spinner region;
    private EditText city;
    private EditText street;
    private EditText chipNumber;
    private EditText vaccNumber;
    private Spinner species;
    private Spinner gender;
    private EditText breed;
    private EditText description;
    private EditText phone;
    private EditText email;
    private Button saveBtn;
    private Button pickImageBtn;
    private Button getByLocation;

    /**
     * When true, the submit handler sends PUT instead of POST to the same URL.
     */
    protected boolean editMode = false;

    /**
     * Has no default and is handed to the request on every valid submit, so callers are expected
     * to set it before the form can be submitted.
     */
    ResponseListener onSuccessListener;

    /**
     * 0 selects the "lost" texts and hidden value; any other number selects "find", so 1 and 7
     * behave the same.
     */
    int type = 0;

    /**
     * The default failure handler only hides the loader that the submit handler showed, so the
     * user can try again.
     */
    ResponseListener onFailedResponseListener = new ResponseListener() {
        public void run() {
            getActivityHelper().hideLoader();
        }
    };

    /**
     * A subclass or caller can point the form at another endpoint with setUrl(); getUrl() is read
     * at submit time, not at construction.
     */
    protected String url = "https://www.pets-portal.example/api/classified/";

    /**
     * Runs only after the base form reports all elements valid; it reads the edit mode, data, URL
     * and listeners at that moment, so changes made after init() still apply.
     */
    protected FormListener onIsValidListener = () -> {
        logData();
        getActivityHelper().showLoader();
        HttpRequest request = new HttpRequest(getContext());
        request.setMethod(isEditMode() ? "PUT" : "POST");
        // getData() supplies the values of every element added in init(), including the hidden
        // type and deviceId entries.
        request.addParams(getData());
        request.setResponseType(new TypeToken<JsonResponse<ClassifiedResponse>>(){}.getType());
        request.setUrl(getUrl());
        // The success listener decides what happens after a save; nothing here hides the loader on
        // success.
        request.setSuccessResponseListener(getOnSuccessListener());
        request.setFailedResponseListener(getOnFailedResponseListener());
        request.execute();
    };

    /**
     * Invalid input only shows a generic toast; the field-level messages come from each element's
     * own validators.
     */
    protected FormListener onIsNotValidListener = () -> App.getInstance().defaultToast(getContext(), App.getInstance().getResources().getString(R.string.correct_fields));

    /**
     * Owns the permission request and its granted/denied callbacks, which
     * setUpdateAddressByCurrentLocalization() fills in.
     */
    protected LocationPermission locationPermission = new LocationPermission();

    /**
     * Used for resources, the device id, the geocoder and the location provider, so it must be
     * non-null before init().
     */
    Context context;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * bindView() runs first so the fields exist before any listener can touch them; context is
     * stored right after, and nothing in the constructor reads it.
     */
    public ClassifiedForm(View view, Context context) {
        bindView(view);
        this.context = context;
        setOnIsValidListener(onIsValidListener);
        setOnIsNotValidLisrener(onIsNotValidListener);
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public ResponseListener getOnSuccessListener() {
        return onSuccessListener;
    }

    public void setOnSuccessListener(ResponseListener onSuccessListener) {
        this.onSuccessListener = onSuccessListener;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ResponseListener getOnFailedResponseListener() {
        return onFailedResponseListener;
    }

    public void setOnFailedResponseListener(ResponseListener onFailedResponseListener) {
        this.onFailedResponseListener = onFailedResponseListener;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public LocationPermission getLocationPermission() {
        return locationPermission;
    }

    public void setLocationPermission(LocationPermission locationPermission) {
        this.locationPermission = locationPermission;
    }

    /**
     * Order matters: setTexts() and the hidden "type" element both read getType(), so setType()
     * must come before this call. Each addElement() registers a view with the base form, which
     * validates and collects them at submit time.
     */
    public void init() {

        setTexts();

        addElement(new HiddenFormElement("type", getFormTypeAsString()));

        // Sends the device identifier with every listing as a hidden value the user cannot edit.
        addElement(new HiddenFormElement("deviceId", App.getInstance().getDeviceId(getContext())));

        DateFormElement dateFormElement = new DateFormElement(context, date);
        // The upper bound is the moment init() runs, so a form left open past midnight still caps
        // dates at that earlier instant.
        dateFormElement.setMaxDate(new Date());
        dateFormElement.addValidator(new NotEmptyValidator(App.getInstance().getResources().getString(R.string.field_is_required)));
        dateFormElement.clearFocusOnClick();
        addElement(dateFormElement);

        ArrayList<KeyValue> countries = CountriesCollection.getCollection(context);
        SpinnerFormElement countryFormElement = new SpinnerFormElement(country);
        // Each spinner gets a leading empty option, which NotEmptyValidator rejects, forcing an
        // explicit choice.
        countryFormElement.setOptions(new KeyValue("",""), countries);
        countryFormElement.addValidator(new NotEmptyValidator(context.getResources().getString(R.string.field_is_required)));
        // The country is preselected as "PL", which also makes the region rules below start in
        // their Poland branch when the selection is reported.
        countryFormElement.setValue("PL");
        countryFormElement.clearFocusOnClick();
        addElement(countryFormElement);

        SpinnerFormElement regionFormElement = new SpinnerFormElement(region);
        regionFormElement.setOptions(new KeyValue("",""), RegionsCollection.getCollection(context));
        regionFormElement.clearFocusOnClick();
        addElement(regionFormElement);
        // The listener is attached after the region element exists because it adds or removes that
        // element's validator.
        country.setOnItemSelectedListener(getOnCountrySelectedListener(countries, regionFormElement));

        // The layout must declare the city field as an AutoCompleteTextView, or this cast throws
        // ClassCastException.
        AutoCompleteTextView cityView = (AutoCompleteTextView) city;
        cityView.setAdapter(CitiesCollection.getCollection(context));
        EditTextFormElement cityFormElement = new EditTextFormElement(city);
        cityFormElement.addValidator(new NotEmptyValidator(context.getResources().getString(R.string.field_is_required)));
        cityFormElement.setValidateOnBlur(true);
        addElement(cityFormElement);

        EditTextFormElement streetFormElement = new EditTextFormElement(street);
        streetFormElement.addValidator(new NotEmptyValidator(context.getResources().getString(R.string.field_is_required)));
        streetFormElement.setValidateOnBlur(true);
        addElement(streetFormElement);

        EditTextFormElement chipNumberFormElement = new EditTextFormElement(chipNumber);
        chipNumberFormElement.addValidator(new ChipNumberValidator(context.getResources().getString(R.string.invalid_chip_number)));
        chipNumberFormElement.setValidateOnBlur(true);
        addElement(chipNumberFormElement);

        EditTextFormElement vaccNumberFormElement = new EditTextFormElement(vaccNumber);
        vaccNumberFormElement.addValidator(new VaccNumberValidator(context.getResources().getString(R.string.invalid_vacc_number)));
        vaccNumberFormElement.setValidateOnBlur(true);
        addElement(vaccNumberFormElement);

        SpinnerFormElement speciesFormElement = new SpinnerFormElement(species);
        speciesFormElement.setOptions(new KeyValue("",""), SpeciesCollection.getCollection(getContext()));
        speciesFormElement.addValidator(new NotEmptyValidator(context.getResources().getString(R.string.field_is_required)));
        speciesFormElement.clearFocusOnClick();
        addElement(speciesFormElement);

        SpinnerFormElement genderFormElement = new SpinnerFormElement(gender);
        genderFormElement.setOptions(new KeyValue("",""), GenderCollection.getCollection(getContext()));
        genderFormElement.addValidator(new NotEmptyValidator(context.getResources().getString(R.string.field_is_required)));
        genderFormElement.clearFocusOnClick();
        addElement(genderFormElement);

        EditTextFormElement breedFormElement = new EditTextFormElement(breed);
        breedFormElement.addValidator(new NotEmptyValidator(context.getResources().getString(R.string.field_is_required)));
        breedFormElement.setValidateOnBlur(true);
        addElement(breedFormElement);

        EditTextFormElement descriptionFormElement = new EditTextFormElement(description);
        descriptionFormElement.addValidator(new NotEmptyValidator(context.getResources().getString(R.string.field_is_required)));
        descriptionFormElement.setValidateOnBlur(true);
        addElement(descriptionFormElement);

        // The mask is added as a text watcher on the raw view, so it reformats input before
        // PhoneValidator checks it on blur.
        phone.addTextChangedListener(new PhoneMask(phone));

        EditTextFormElement phoneFormElement = new EditTextFormElement(phone);
        phoneFormElement.addValidator(new NotEmptyValidator(context.getResources().getString(R.string.field_is_required)));
        // Validators are added in order: an empty phone fails "required" before the format check
        // applies.
        phoneFormElement.addValidator(new PhoneValidator(context.getResources().getString(R.string.invalid_phone_number)));
        phoneFormElement.setValidateOnBlur(true);
        addElement(phoneFormElement);

        EditTextFormElement emailFormElement = new EditTextFormElement(email);
        emailFormElement.addValidator(new NotEmptyValidator(context.getResources().getString(R.string.field_is_required)));
        emailFormElement.addValidator(new EmailAddressValidator(context.getResources().getString(R.string.invalid_email_address)));
        emailFormElement.setValidateOnBlur(true);
        addElement(emailFormElement);

        // The image element needs the pick button as well as the image view; the required
        // validator makes a photo mandatory.
        ImageFormElement photoFormElement = new ImageFormElement(context, photo, pickImageBtn);
        photoFormElement.setDefaultOnImageSetListener();
        photoFormElement.addValidator(new NotEmptyValidator(context.getResources().getString(R.string.field_is_required)));
        addElement(photoFormElement);

        // Tapping saveBtn triggers base-form validation, which calls onIsValidListener or
        // onIsNotValidListener.
        setDefaultSubmitButton(saveBtn);

        // Wired last so the location button can populate elements that are already registered.
        setUpdateAddressByCurrentLocalization();
    }

    /**
     * Only sets up callbacks; nothing runs until the button is tapped and permission is granted
     * through onRequestPermissionsResult().
     */
    protected void setUpdateAddressByCurrentLocalization() {
        getLocationPermission().setPermissionGrantedListener(() -> {
            getActivityHelper().showLoader();
            // oneFix() asks for a single location update with navigation-level accuracy, so the
            // callback below runs once per granted request.
            SmartLocation
                .with(getContext())
                .location()
                .config(LocationParams.NAVIGATION)
                .oneFix()
                .start(new OnLocationUpdatedListener() {
                    @Override
                    public void onLocationUpdated(Location location) {
                        Geocoder geocoder = new Geocoder(getContext(), Locale.getDefault());
                        List<Address> addresses = null;
                        try {
                            // maxResults is 1, so at most one candidate address is used.
                            addresses = geocoder.getFromLocation(
                                location.getLatitude(),
                                location.getLongitude(),
                                1
                            );
                            // the geocoder may find no address for the location
                            if (addresses != null && !addresses.isEmpty()) {
                                // The full first address line is passed on; Localizer reduces it
                                // to the street part, and the region name is turned into a region
                                // code, so the keys match the spinner and text field values.
                                String streetAddressAsString = addresses.get(0).getAddressLine(0);
                                String cityAsString = addresses.get(0).getLocality();
                                String regionAsString = addresses.get(0).getAdminArea();
                                String countryAsString = addresses.get(0).getCountryCode();

                                ArrayList<KeyValue> addressToBePopulated = new ArrayList<>();
                                addressToBePopulated.add(new KeyValue("country", countryAsString));
                                addressToBePopulated.add(new KeyValue("city", cityAsString));
                                addressToBePopulated.add(new KeyValue("street", Localizer.getInstance(getContext()).getStreetFromAddress(streetAddressAsString)));
                                addressToBePopulated.add(new KeyValue("region", Localizer.getInstance(getContext()).getRegionCodeByName(regionAsString)));

                                // populate() sets only these four keys; the other fields keep what
                                // the user entered.
                                populate(addressToBePopulated);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Reached after a success, an empty result or an IOException, so the
                        // loader shown for the permission grant is always hidden once geocoding
                        // ends.
                        getActivityHelper().hideLoader();
                    }
                });
        });

        // A denied permission is only logged; the address fields stay as they were.
        getLocationPermission().setPermissionDenyListener(() -> Log.d("xxx", "Permission not granted"));

        // Each tap starts a new permission request, and the result is routed back through
        // onRequestPermissionsResult().
        getByLocation.setOnClickListener(view -> getLocationPermission().requestLocationPermission(getContext()));
    }

    // The region is required and selectable only when Poland is chosen as the country.
    protected AdapterView.OnItemSelectedListener getOnCountrySelectedListener(final ArrayList<KeyValue> countries, final SpinnerFormElement regionFormElement) {
        return new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The selected position is looked up in the countries list passed in and its key
                // is compared with "PL".
                if(countries.get(i).getKey().equals("PL")) {
                    regionFormElement.addValidator(new NotEmptyValidator(context.getResources().getString(R.string.field_is_required)));
                    regionFormElement.getElement().setEnabled(true);
                }
                else {
                    // The region value is cleared and its required validator removed so a
                    // disabled, empty region cannot block submission; any error shown on the
                    // selected view is cleared too.
                    regionFormElement.setValue("");
                    regionFormElement.removeValidator(NotEmptyValidator.class.getName());
                    ((TextView)regionFormElement.getElement().getSelectedView()).setError(null);
                    regionFormElement.getElement().setEnabled(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        };
    }

    /**
     * Maps type to the value sent in the hidden "type" field: 0 gives "lost", anything else
     * "find".
     */
    protected String getFormTypeAsString() {
        if(getType() == 0) {
            return "lost";
        }
        else {
            return "find";
        }
    }

    /**
     * Uses the same type check as getFormTypeAsString(), so the headings and the submitted value
     * always agree.
     */
    protected void setTexts() {
        if(getType() == 0) {
            dateOf.setText(getContext().getResources().getString(R.string.lost_date));
            placeOf.setText(getContext().getResources().getString(R.string.place_of_lost));
        }
        else {
            dateOf.setText(getContext().getResources().getString(R.string.date_of_found));
            placeOf.setText(getContext().getResources().getString(R.string.place_of_found));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the location request code is handled here, so its result reaches the granted or
        // deny listener; other codes go to the base form.
        if(requestCode == LocationPermission.LOCATION_REQUEST_CODE) {
            getLocationPermission().onRequestPermissionsResult(requestCode, permissions, grantResults, getContext());
        }
        else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Looks up each view by id in the given root; a missing id leaves that field null, and init()
     * would then fail when it uses it.
     */
    private void bindView(final View bindSource) {

        dateOf = (TextView)bindSource.findViewById(R.id.dateOf);

        placeOf = (TextView)bindSource.findViewById(R.id.placeOf);

        pickImageBtn = (Button)bindSource.findViewById(R.id.pickImageBtn);

        photo = (ImageView)bindSource.findViewById(R.id.photo);

        date = (EditText)bindSource.findViewById(R.id.date);

        country = (Spinner)bindSource.findViewById(R.id.country);

        region = (Spinner)bindSource.findViewById(R.id.region);

        city = (EditText)bindSource.findViewById(R.id.city);

        street = (EditText)bindSource.findViewById(R.id.street);

        chipNumber = (EditText)bindSource.findViewById(R.id.chipNumber);

        vaccNumber = (EditText)bindSource.findViewById(R.id.vaccNumber);

        species = (Spinner)bindSource.findViewById(R.id.species);

        gender = (Spinner)bindSource.findViewById(R.id.gender);

        breed = (EditText)bindSource.findViewById(R.id.breed);

        description = (EditText)bindSource.findViewById(R.id.description);

        phone = (EditText)bindSource.findViewById(R.id.phone);

        email = (EditText)bindSource.findViewById(R.id.email);

        saveBtn = (Button)bindSource.findViewById(R.id.saveBtn);

        getByLocation = (Button)bindSource.findViewById(R.id.getByLocation);

    }

}
