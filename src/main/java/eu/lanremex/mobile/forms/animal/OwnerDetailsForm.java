/*
 * Builds the owner-details step of the animal form: it binds the layout's widgets, wraps them in
 * validated form elements, and switches between a personal and a company layout. Each switch and
 * each refresh can prefill the fields from the signed-in user's profile fetched from the server.
 * The shared AnimalForm singleton holds the company/personal mode, the owner flag and a
 * profile-loaded flag, and both buttons and reloadDataFromProfile read and write them. The
 * constructor needs the view and context. setActivityHelper must be called before
 * refreshFormCompanyState or reloadDataFromProfile run, because both dereference the helper.
 */
package eu.lanremex.mobile.forms.animal;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.hbb20.CountryCodePicker;

import eu.lanremex.mobile.AnimalManageActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.mobile.collections.CountriesCollection;
import eu.lanremex.mobile.collections.RegionsCollection;
import eu.lanremex.mobile.entities.User;
import eu.lanremex.mobile.entities.UserDetails;
import eu.lanremex.mobile.forms.AnimalForm;
import eu.lanremex.mobile.helpers.ActivityHelper;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.http.HttpRequest;
import eu.lanremex.mobile.http.ResponseListener;
import eu.lanremex.mobile.requests.UsersRequests;
import eu.lanremex.mobile.responses.UserResponse;
import eu.lanremex.mobile.utils.KeyValue;
import eu.lanremex.mobile.utils.form.AbstractForm;
import eu.lanremex.mobile.utils.form.FormListener;
import eu.lanremex.mobile.utils.form.elements.CodeCountryPhonePickerFormElement;
import eu.lanremex.mobile.utils.form.elements.EditTextFormElement;
import eu.lanremex.mobile.utils.form.elements.SpinnerFormElement;
import eu.lanremex.mobile.utils.form.elements.SwitchFormElement;
import eu.lanremex.mobile.utils.validators.CodeCountryPhoneValidator;
import eu.lanremex.mobile.utils.validators.EmailAddressValidator;
import eu.lanremex.mobile.utils.validators.NipValidator;
import eu.lanremex.mobile.utils.validators.NotEmptyValidator;
import eu.lanremex.mobile.utils.validators.PeselValidator;
import eu.lanremex.mobile.utils.validators.RegonValidator;

import java.util.ArrayList;

/**
 * Holds the bound widgets in fields so that init, the button listeners and the profile callback
 * all work on the same views; the o-prefixed widgets carry values and the v-prefixed switches sit
 * beside them.
 */
public class OwnerDetailsForm extends AbstractForm
{
    private Context context;

    public Context getContext()
    {
        return context;
    }

    public void setContext(Context context)
    {
        this.context = context;
    }

    private ActivityHelper activityHelper;
    public ActivityHelper getActivityHelper() { return activityHelper; }
    public void setActivityHelper(ActivityHelper activityHelper) { this.activityHelper = activityHelper; }

    /**
     * The lambda reads the context field only when it runs, so it sees the context assigned in the
     * constructor even though this initializer runs before the constructor body.
     */
    protected FormListener onIsNotValidListener = () -> App.getInstance().defaultToast(context, App.getInstance().getResources().getString(R.string.correct_fields));


    /**
     * Each picker pairs with one phone EditText: countryCodePicker with oPhone and
     * countryCodePicker2 with oPhone2, and each phone is validated against its own picker's
     * country.
     */
    private CountryCodePicker countryCodePicker;
    private CountryCodePicker countryCodePicker2;

    private LinearLayout boxPersonal;
    private LinearLayout boxCompany;

    private Button btnPersonal;
    private Button btnCompany;

    private EditText oCompany;
    private SwitchCompat vCompanyName;
    private EditText oNip;
    private EditText oRegon;
    private EditText oFirstName;
    private SwitchCompat vFirstName;
    private EditText oLastName;
    private SwitchCompat vLastName;
    private EditText oPesel;
    private EditText oEmail;
    private EditText oPhone;
    private EditText oPhone2;
    private SwitchCompat vPhone;
    private SwitchCompat vPhone2;
    private EditText oStreet;
    private SwitchCompat vStreet;
    private EditText oBuildingNumber;
    private SwitchCompat vBuildingNumber;
    private EditText oApartmentNumber;
    private EditText oPostCode;
    private SwitchCompat vPostCode;
    private EditText oCity;
    private SwitchCompat vCity;
    private Spinner oCountryId;
    private Spinner oRegion;
    private Button next;

    /**
     * Order matters here: bindView must fill the widget fields before init wraps them, and the
     * context must be set before init, which reads resources through getContext(); the button
     * listeners are attached last because they call refreshFormCompanyState on elements that init
     * registers.
     */
    public OwnerDetailsForm(View view, Context context)
    {
        bindView(view);

        this.context = context;

        this.setOnIsNotValidLisrener(onIsNotValidListener);

        init();
        setButtonsOnClickListeners();
    }

    @Override
    public void init()
    {
        // oCompany
        EditTextFormElement oCompanyElement = new EditTextFormElement(oCompany);
        // The company fields start with a required rule, but refreshFormCompanyState later strips
        // it or re-adds it depending on the current mode.
        oCompanyElement.addValidator(new NotEmptyValidator(getContext().getResources().getString(R.string.is_required)));
        oCompanyElement.setValidateOnBlur(true);
        this.addElement(oCompanyElement);

        // vCompanyName
        SwitchFormElement vCompanyNameElement = new SwitchFormElement(vCompanyName);
        this.addElement(vCompanyNameElement);


        // oNip
        EditTextFormElement oNipElement = new EditTextFormElement(oNip);
        oNipElement.addValidator(new NotEmptyValidator(getContext().getResources().getString(R.string.is_required)));
        // NIP gets a required rule and a format rule; refreshFormCompanyState removes only the
        // NotEmptyValidator, so the NIP format check stays in place in both modes.
        oNipElement.addValidator(new NipValidator(getContext().getResources().getString(R.string.nip_is_invalid)));
        oNipElement.setValidateOnBlur(true);
        this.addElement(oNipElement);

        // oRegon
        EditTextFormElement oRegonElement = new EditTextFormElement(oRegon);
        oRegonElement.addValidator(new NotEmptyValidator(getContext().getResources().getString(R.string.is_required)));
        oRegonElement.addValidator(new RegonValidator(getContext().getResources().getString(R.string.regon_is_invalid)));
        oRegonElement.setValidateOnBlur(true);
        this.addElement(oRegonElement);

        // oFirstName
        EditTextFormElement oFirstNameElement = new EditTextFormElement(oFirstName);
        oFirstNameElement.addValidator(new NotEmptyValidator(getContext().getResources().getString(R.string.is_required)));
        oFirstNameElement.setValidateOnBlur(true);
        this.addElement(oFirstNameElement);

        // vFirstName
        SwitchFormElement vFirstNameElement = new SwitchFormElement(vFirstName);
        this.addElement(vFirstNameElement);

        // oLastName
        EditTextFormElement oLastNameElement = new EditTextFormElement(oLastName);
        oLastNameElement.addValidator(new NotEmptyValidator(getContext().getResources().getString(R.string.is_required)));
        oLastNameElement.setValidateOnBlur(true);
        this.addElement(oLastNameElement);

        SwitchFormElement vLastNameElement = new SwitchFormElement(vLastName);
        this.addElement(vLastNameElement);

        // oPesel
        EditTextFormElement oPeselElement = new EditTextFormElement(oPesel);
        // PESEL has only a format rule here, and refreshFormCompanyState never adds a required
        // rule to it, so it is never mandatory.
        oPeselElement.addValidator(new PeselValidator(getContext().getResources().getString(R.string.pesel_invalid)));
        oPeselElement.setValidateOnBlur(true);
        this.addElement(oPeselElement);

        // oEmail
        EditTextFormElement oEmailElement = new EditTextFormElement(oEmail);
        oEmailElement.addValidator(new EmailAddressValidator(getContext().getResources().getString(R.string.invalid_email_address)));
        oEmailElement.setValidateOnBlur(true);
        this.addElement(oEmailElement);

        CodeCountryPhonePickerFormElement oPhoneElement = new CodeCountryPhonePickerFormElement(countryCodePicker, oPhone);
        // The first phone is mandatory, and its number is checked against the country code
        // currently chosen in countryCodePicker.
        oPhoneElement.addValidator(new NotEmptyValidator(context.getResources().getString(R.string.field_is_required)));
        oPhoneElement.addValidator(new CodeCountryPhoneValidator(context.getResources().getString(R.string.invalid_phone_number), countryCodePicker));
        oPhoneElement.setValidateOnBlur(true);
        this.addElement(oPhoneElement);

        CodeCountryPhonePickerFormElement oPhone2Element = new CodeCountryPhonePickerFormElement(countryCodePicker2, oPhone2);
        // The second phone has no NotEmptyValidator, and its format validator is told to accept an
        // empty value, so only a non-empty number is checked against countryCodePicker2.
        CodeCountryPhoneValidator oPhone2Validator = new CodeCountryPhoneValidator(context.getResources().getString(R.string.invalid_phone_number), countryCodePicker2);
        oPhone2Validator.setAllowEmpty(true); // Allow this phone to be empty
        oPhone2Element.addValidator(oPhone2Validator);
        oPhone2Element.setValidateOnBlur(true);
        this.addElement(oPhone2Element);

        SwitchFormElement vPhoneElement = new SwitchFormElement(vPhone);
        this.addElement(vPhoneElement);

        SwitchFormElement vPhone2Element = new SwitchFormElement(vPhone2);
        this.addElement(vPhone2Element);

        // oStreet
        EditTextFormElement oStreetElement = new EditTextFormElement(oStreet);
        oStreetElement.addValidator(new NotEmptyValidator(getContext().getResources().getString(R.string.is_required)));
        oStreetElement.setValidateOnBlur(true);
        this.addElement(oStreetElement);

        SwitchFormElement vStreetElement = new SwitchFormElement(vStreet);
        this.addElement(vStreetElement);

        // oBuildingNumber
        EditTextFormElement oBuildingNumberElement = new EditTextFormElement(oBuildingNumber);
        oBuildingNumberElement.addValidator(new NotEmptyValidator(getContext().getResources().getString(R.string.is_required)));
        oBuildingNumberElement.setValidateOnBlur(true);
        // Moves focus from the building number to the apartment number; the city field below hands
        // focus on to the country spinner instead.
        oBuildingNumberElement.setNextFocus(oApartmentNumber, true);
        this.addElement(oBuildingNumberElement);

        SwitchFormElement vBuildingNumberElement = new SwitchFormElement(vBuildingNumber);
        this.addElement(vBuildingNumberElement);

        // oApartmentNumber
        EditTextFormElement oApartmentNumberElement = new EditTextFormElement(oApartmentNumber);
        // The apartment number has no validators, so any value, including an empty one, is
        // accepted.
        oApartmentNumberElement.setValidateOnBlur(true);
        this.addElement(oApartmentNumberElement);

        // oPostCode
        EditTextFormElement oPostCodeElement = new EditTextFormElement(oPostCode);
        oPostCodeElement.addValidator(new NotEmptyValidator(getContext().getResources().getString(R.string.is_required)));
        oPostCodeElement.setValidateOnBlur(true);
        this.addElement(oPostCodeElement);

        SwitchFormElement vPostCodeElement = new SwitchFormElement(vPostCode);
        this.addElement(vPostCodeElement);

        // oCity
        EditTextFormElement oCityElement = new EditTextFormElement(oCity);
        oCityElement.addValidator(new NotEmptyValidator(getContext().getResources().getString(R.string.is_required)));
        oCityElement.setValidateOnBlur(true);
        oCityElement.setNextFocus(oCountryId, false);
        this.addElement(oCityElement);

        SwitchFormElement vCityElement = new SwitchFormElement(vCity);
        this.addElement(vCityElement);

        // dropdown countries
        ArrayList<KeyValue> countries = CountriesCollection.getCollection(getContext());
        SpinnerFormElement oCountryIdElement = new SpinnerFormElement(oCountryId);
        // A blank option is placed ahead of the countries list; the required rule makes the
        // country mandatory, and "PL" is preselected.
        oCountryIdElement.setOptions(new KeyValue("", ""), countries);
        oCountryIdElement.addValidator(new NotEmptyValidator(context.getResources().getString(R.string.field_is_required)));
        oCountryIdElement.setValue("PL");
        oCountryIdElement.clearFocusOnClick();
        this.addElement(oCountryIdElement);

        // dropdown regions
        SpinnerFormElement oRegionElement = new SpinnerFormElement(oRegion);
        ArrayList<KeyValue> regions = RegionsCollection.getCollection(context);
        // The region dropdown also starts with a blank option and has no validator here; whether
        // it is required is decided by the country listener attached below.
        oRegionElement.setOptions(new KeyValue("", ""), regions);
        oRegionElement.clearFocusOnClick();
        this.addElement(oRegionElement);

        // Set countries on change listener to check whether region dropdown is required or not
        oCountryId.setOnItemSelectedListener(getOnCountrySelectedListener(countries, oRegionElement));

        // set listener on button
        this.setDefaultSubmitButton(next);
    }

    /**
     * Builds the country listener that ties the region dropdown to the chosen country: it makes
     * the region required and enabled for "PL", and clears, relaxes and disables it for every
     * other country.
     */
    protected AdapterView.OnItemSelectedListener getOnCountrySelectedListener(ArrayList<KeyValue> countries, SpinnerFormElement oRegionElement)
    {
        return new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // The key is read from the countries list at the spinner's position; for example,
                // a key of "PL" adds a required rule and enables the region spinner.
                if (countries.get(position).getKey().equals("PL"))
                {
                    oRegionElement.addValidator(new NotEmptyValidator(context.getResources().getString(R.string.field_is_required)));
                    oRegionElement.getElement().setEnabled(true);
                }
                else
                {
                    // For any other country, the region is reset to the blank option and its
                    // required rule is removed, so a hidden region value can neither be submitted
                    // nor block validation.
                    oRegionElement.setValue("");
                    oRegionElement.removeValidator(NotEmptyValidator.class.getName());

                    try
                    {
                        // getSelectedView can return null when the spinner shows no row; setError
                        // then throws and the exception is swallowed, so the region is still
                        // disabled below.
                        TextView errorText = (TextView) oRegionElement.getElement().getSelectedView();
                        errorText.setError(null);
                    }
                    catch(NullPointerException e) { }

                    oRegionElement.getElement().setEnabled(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        };
    }

    /**
     * Reapplies the current company/personal mode. It clears errors on all six identity fields and
     * strips their required rules, then re-adds the rules, shows the matching box and highlights
     * the matching button for the chosen mode only. It ends by trying a profile reload.
     */
    public void refreshFormCompanyState()
    {
        oFirstName.setError(null);
        oLastName.setError(null);
        oPesel.setError(null);

        oCompany.setError(null);
        oNip.setError(null);
        oRegon.setError(null);

        // Elements are looked up by the same names used as populate keys; removing the rules first
        // means that only the mode chosen below leaves any of these fields mandatory.
        getElement("oFirstName").removeValidator(NotEmptyValidator.class.getName());
        getElement("oLastName").removeValidator(NotEmptyValidator.class.getName());
        getElement("oPesel").removeValidator(NotEmptyValidator.class.getName());

        getElement("oCompany").removeValidator(NotEmptyValidator.class.getName());
        getElement("oNip").removeValidator(NotEmptyValidator.class.getName());
        getElement("oRegon").removeValidator(NotEmptyValidator.class.getName());

        // Company
        if (AnimalForm.getInstance().isCompany())
        {
            // In company mode the personal fields are emptied and their switches unchecked, so
            // values typed in the hidden box are not kept.
            oFirstName.setText("");
            vFirstName.setChecked(false);
            oLastName.setText("");
            vLastName.setChecked(false);
            oPesel.setText("");

            // Company name, NIP and REGON become required; REGON and NIP also keep their format
            // validators from init.
            getElement("oCompany").addValidator(new NotEmptyValidator(getContext().getResources().getString(R.string.is_required)));
            getElement("oNip").addValidator(new NotEmptyValidator(getContext().getResources().getString(R.string.is_required)));
            getElement("oRegon").addValidator(new NotEmptyValidator(getContext().getResources().getString(R.string.is_required)));

            boxPersonal.setVisibility(View.GONE);
            boxCompany.setVisibility(View.VISIBLE);

            btnCompany.setBackground(getContext().getResources().getDrawable(R.drawable.rounded_green_button, null));
            btnCompany.setTextColor(getContext().getResources().getColor(R.color.colorWhite));

            btnPersonal.setBackground(getContext().getResources().getDrawable(R.drawable.rounded_light_grey_button, null));
            btnPersonal.setTextColor(getContext().getResources().getColor(R.color.colorMiddleGrey));
        }
        // Personal
        else
        {
            // In personal mode the company fields are emptied and their switch unchecked,
            // mirroring the company branch.
            oCompany.setText("");
            vCompanyName.setChecked(false);
            oNip.setText("");
            oRegon.setText("");

            // Only the first and last name are made required here; PESEL stays optional in
            // personal mode.
            getElement("oFirstName").addValidator(new NotEmptyValidator(getContext().getResources().getString(R.string.is_required)));
            getElement("oLastName").addValidator(new NotEmptyValidator(getContext().getResources().getString(R.string.is_required)));

            boxPersonal.setVisibility(View.VISIBLE);
            boxCompany.setVisibility(View.GONE);

            btnPersonal.setBackground(getContext().getResources().getDrawable(R.drawable.rounded_green_button, null));
            btnPersonal.setTextColor(getContext().getResources().getColor(R.color.colorWhite));

            btnCompany.setBackground(getContext().getResources().getDrawable(R.drawable.rounded_light_grey_button, null));
            btnCompany.setTextColor(getContext().getResources().getColor(R.color.colorMiddleGrey));
        }

        // This only fetches when the profile-loaded flag is false, which the mode buttons reset
        // before calling in here.
        reloadDataFromProfile();
    }

    protected void setButtonsOnClickListeners()
    {
        btnPersonal.setOnClickListener(v -> {

            // Resetting the flag before switching mode forces reloadDataFromProfile to fetch again
            // and prefill the fields of the new mode.
            AnimalForm.getInstance().setProfileDataLoaded(false);
            AnimalForm.getInstance().setCompany(false);

            refreshFormCompanyState();
        });

        btnCompany.setOnClickListener(v -> {

            AnimalForm.getInstance().setProfileDataLoaded(false);
            AnimalForm.getInstance().setCompany(true);

            refreshFormCompanyState();
        });
    }

    /**
     * Fetches the user's profile and prefills the form, but returns early without a request if the
     * profile is already loaded, if the current user is not the owner, or if the activity is in
     * edit mode. The edit-mode check casts the helper's activity to AnimalManageActivity, so it
     * needs a helper set on an activity of that type. A loader is shown while the request runs and
     * hidden in both callbacks.
     */
    public void reloadDataFromProfile()
    {
        // Profile has already been loaded
        if (AnimalForm.getInstance().isProfileDataLoaded())
            return;

        // Current user is not an owner
        if ((!AnimalForm.getInstance().isOwner()))
            return;

        // Do not load profile data if is edit mode
        if (((AnimalManageActivity) getActivityHelper().getActivity()).isEditMode())
            return;

        // show loader
        getActivityHelper().showLoader();

        // load profile from server
        HttpRequest httpRequest = (new UsersRequests(getContext())).getProfile();

        // success response
        httpRequest.setSuccessResponseListener(new ResponseListener()
        {
            @Override
            public void run()
            {
                // hide loader
                getActivityHelper().hideLoader();

                // The success payload is cast to UserResponse, so the profile request must deliver
                // data of that type.
                UserResponse userResponse = (UserResponse) getResponse().getData();

                User user = userResponse.getUser();
                UserDetails userDetails = userResponse.getUserDetails();

                // The list holds pairs of element name and value for populate; the keys must match
                // the names the elements are registered under.
                ArrayList<KeyValue> formElements = new ArrayList<>();

                // Names come from the user record only in personal mode: in company mode, a
                // response with a user but no details adds nothing.
                if (userResponse.getUser() != null)
                {
                    if (!AnimalForm.getInstance().isCompany())
                    {
                        formElements.add(new KeyValue("oFirstName", user.getFirstName()));
                        formElements.add(new KeyValue("oLastName", user.getLastName()));
                    }
                }

                if (userResponse.getUserDetails() != null)
                {
                    // Company name, NIP and REGON come from the details only in company mode;
                    // contact and address fields follow for both modes whenever details are
                    // present.
                    if (AnimalForm.getInstance().isCompany())
                    {
                        formElements.add(new KeyValue("oCompany", userDetails.getName()));
                        formElements.add(new KeyValue("oNip", userDetails.getNip()));
                        formElements.add(new KeyValue("oRegon", userDetails.getRegon()));
                    }

                    formElements.add(new KeyValue("oEmail", userDetails.getEmail()));
                    formElements.add(new KeyValue("oPhone", userDetails.getPhone()));
                    formElements.add(new KeyValue("oPhone2", userDetails.getPhone2()));

                    formElements.add(new KeyValue("oStreet", userDetails.getStreet()));
                    formElements.add(new KeyValue("oBuildingNumber", userDetails.getBuildingNumber()));
                    formElements.add(new KeyValue("oApartmentNumber", userDetails.getApartmentNumber()));
                    formElements.add(new KeyValue("oPostCode", userDetails.getPostCode()));
                    formElements.add(new KeyValue("oCity", userDetails.getCity()));

                    // The country value from the profile is passed straight to the country
                    // spinner, which matches it against its option keys in the same way as the
                    // "PL" default.
                    formElements.add(new KeyValue("oCountryId", userDetails.getCountry()));
                    formElements.add(new KeyValue("oRegion", userDetails.getRegion()));
                }

                // The values go to the owner-details form registered on AnimalForm rather than to
                // this instance directly.
                AnimalForm.getInstance().getOwnerDetailsForm().populate(formElements);

                // The flag is set only after a successful fill, so a later refresh does not fetch
                // again until a mode button clears it.
                AnimalForm.getInstance().setProfileDataLoaded(true);
            }
        });

        // Failed response
        httpRequest.setFailedResponseListener(new ResponseListener()
        {
            // On failure only the loader is hidden; the flag stays false, so the next refresh
            // tries the request again.
            @Override
            public void run()
            {
                // hide loader
                getActivityHelper().hideLoader();
            }
        });

        // execute
        httpRequest.execute();
    }

    /**
     * Looks up every widget in the step's layout; the ids named oPhone and oPhone2 hold the
     * country pickers, and the phone numbers themselves sit in phoneEdit and phone2Edit.
     */
    private void bindView(View view)
    {
        boxPersonal = view.findViewById(R.id.boxPersonal);
        boxCompany = view.findViewById(R.id.boxCompany);
        btnPersonal = view.findViewById(R.id.btnPersonal);
        btnCompany = view.findViewById(R.id.btnCompany);

        oCompany = view.findViewById(R.id.oCompany);
        vCompanyName = view.findViewById(R.id.vCompanyName);
        oNip = view.findViewById(R.id.oNip);
        oRegon = view.findViewById(R.id.oRegon);
        oFirstName = view.findViewById(R.id.oFirstName);
        vFirstName = view.findViewById(R.id.vFirstName);
        oLastName = view.findViewById(R.id.oLastName);
        vLastName = view.findViewById(R.id.vLastName);
        oPesel = view.findViewById(R.id.oPesel);

        oEmail = view.findViewById(R.id.oEmail);

        // Phone
        countryCodePicker = view.findViewById(R.id.oPhone);
        oPhone = view.findViewById(R.id.phoneEdit);

        // Phone 2
        countryCodePicker2 = view.findViewById(R.id.oPhone2);
        oPhone2 = view.findViewById(R.id.phone2Edit);

        vPhone = view.findViewById(R.id.vPhone);
        vPhone2 = view.findViewById(R.id.vPhone2);

        oStreet = view.findViewById(R.id.oStreet);
        vStreet = view.findViewById(R.id.vStreet);
        oBuildingNumber = view.findViewById(R.id.oBuildingNumber);
        vBuildingNumber = view.findViewById(R.id.vBuildingNumber);
        oApartmentNumber = view.findViewById(R.id.oApartmentNumber);
        oPostCode = view.findViewById(R.id.oPostCode);
        vPostCode = view.findViewById(R.id.vPostCode);
        oCity = view.findViewById(R.id.oCity);
        vCity = view.findViewById(R.id.vCity);
        oCountryId = view.findViewById(R.id.oCountryId);
        oRegion = view.findViewById(R.id.oRegion);
        next = view.findViewById(R.id.next);
    }
}
