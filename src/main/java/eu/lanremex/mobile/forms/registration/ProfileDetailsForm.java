/*
 * Builds and validates the registration step that collects company data, personal details, phone
 * and address, wrapping each bound view in a form element with validators. The constructor binds
 * the views, registers the toast and next-step listeners, then calls init, which adds every
 * element and wires focus order. The personal/company toggle writes a flag on the shared
 * RegistrationForm singleton, and refreshFormCompanyState reads that flag to show or hide the
 * company box and to make name and nip required. Country choice decides whether region is required
 * and whether the post code is checked in the PL format.
 */
package eu.lanremex.mobile.forms.registration;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.hbb20.CountryCodePicker;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.StepsActivityInterface;
import eu.lanremex.mobile.collections.CountriesCollection;
import eu.lanremex.mobile.collections.GenderCollection;
import eu.lanremex.mobile.collections.RegionsCollection;
import eu.lanremex.mobile.forms.RegistrationForm;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.utils.KeyValue;
import eu.lanremex.mobile.utils.filters.TrimFilter;
import eu.lanremex.mobile.utils.form.AbstractForm;
import eu.lanremex.mobile.utils.form.FormListener;
import eu.lanremex.mobile.utils.form.elements.CodeCountryPhonePickerFormElement;
import eu.lanremex.mobile.utils.form.elements.DateFormElement;
import eu.lanremex.mobile.utils.form.elements.EditTextFormElement;
import eu.lanremex.mobile.utils.form.elements.SpinnerFormElement;
import eu.lanremex.mobile.utils.validators.CodeCountryPhoneValidator;
import eu.lanremex.mobile.utils.validators.NipValidator;
import eu.lanremex.mobile.utils.validators.NotEmptyValidator;
import eu.lanremex.mobile.utils.validators.PostCodeValidator;
import eu.lanremex.mobile.utils.validators.RegonValidator;

import java.util.ArrayList;
import java.util.Date;

public class ProfileDetailsForm extends AbstractForm {

    private LinearLayout boxCompany;
    private Button btnPersonal;
    private Button btnCompany;
    private EditText name;
    private EditText nip;
    private EditText regon;

    private EditText firstName;
    private EditText lastName;
    private Spinner gender;
    private EditText birthDate;
    private CountryCodePicker countryCodePicker;

    private EditText phone;
    private EditText street;
    private EditText buildingNumber;
    private EditText postCode;
    private EditText city;
    private Spinner country;
    private Spinner region;

    private Button next;

    /**
     * Shown when validation fails; it uses the context field, so it depends on the constructor
     * having set it.
     */
    protected FormListener onIsNotValidListener = () -> {
        App.getInstance().defaultToast(this.context, App.getInstance().getResources().getString(R.string.correct_fields) );
    };
    /**
     * The context must implement StepsActivityInterface, or this cast throws ClassCastException
     * once the form is valid.
     */
    protected FormListener onIsValidListener = () -> {
        ((StepsActivityInterface)getContext()).next();
    };
    protected Context context;

    public Context getContext() {
        return context;
    }

    public void setContext(final Context context) {
        this.context = context;
    }

    /**
     * Order matters: init reads the bound view fields and getContext(), so bindView and the
     * context assignment must come first, and the button listeners need the buttons that bindView
     * found.
     */
    public ProfileDetailsForm(View primaryView, Context context){
        bindView(primaryView);
        this.context = context;
        setOnIsNotValidLisrener(onIsNotValidListener);
        setOnIsValidListener(onIsValidListener);
        init();
        setButtonsOnClickListeners();
    }

    @Override
    public void init() {

        // Company name starts with no validator; refreshFormCompanyState adds or removes
        // NotEmptyValidator for it and nip depending on the company flag.
        EditTextFormElement name = new EditTextFormElement(this.name);
        name.setValidateOnBlur(true);
        addElement(name);

        EditTextFormElement nip = new EditTextFormElement(this.nip);
        nip.addValidator(new NipValidator(getContext().getResources().getString(R.string.nip_is_invalid)));
        nip.setValidateOnBlur(true);
        addElement(nip);

        // Regon never gets a NotEmptyValidator here or in refreshFormCompanyState, so only
        // RegonValidator applies to it.
        EditTextFormElement regon = new EditTextFormElement(this.regon);
        regon.addValidator(new RegonValidator(getContext().getResources().getString(R.string.regon_is_invalid)));
        regon.setValidateOnBlur(true);
        addElement(regon);

        EditTextFormElement firstName = new EditTextFormElement(this.firstName);
        firstName.addValidator(new NotEmptyValidator(getContext().getResources().getString(R.string.is_required)));
        firstName.setValidateOnBlur(true);
        addElement(firstName);

        EditTextFormElement lastName = new EditTextFormElement(this.lastName);
        lastName.addValidator(new NotEmptyValidator(getContext().getResources().getString(R.string.is_required)));
        lastName.setValidateOnBlur(true);
        // The local gender element is declared further down, so this passes the gender Spinner
        // field, not the element.
        lastName.setNextFocus(gender, false);
        addElement(lastName);

        SpinnerFormElement gender = new SpinnerFormElement(this.gender);
        // A blank key/value pair is passed ahead of the collection, and NotEmptyValidator below
        // rejects a gender left on it.
        gender.setOptions(new KeyValue("",""), GenderCollection.getHumanCollection(getContext()));
        gender.addValidator(new NotEmptyValidator(context.getResources().getString(R.string.field_is_required)));
        gender.clearFocusOnClick();
        gender.setNextFocus(this.birthDate, false);
        addElement(gender);

        DateFormElement birthDate = new DateFormElement(this.context, this.birthDate);
        // Caps the picker at the current moment, so a birth date in the future cannot be picked.
        birthDate.setMaxDate(new Date());
        birthDate.addValidator(new NotEmptyValidator(App.getInstance().getResources().getString(R.string.field_is_required)));
        birthDate.clearFocusOnClick();
        birthDate.setNextFocus(countryCodePicker, true);
        birthDate.setYearAsStartView(true);
        addElement(birthDate);

        // The picker is bound to R.id.phone and the number text to R.id.phoneEdit; the phone
        // validator is also handed the picker to read the chosen country code.
        CodeCountryPhonePickerFormElement phoneElement = new CodeCountryPhonePickerFormElement(this.countryCodePicker, this.phone);
        phoneElement.addValidator(new NotEmptyValidator(context.getResources().getString(R.string.field_is_required)));
        phoneElement.addValidator(new CodeCountryPhoneValidator(context.getResources().getString(R.string.invalid_phone_number), countryCodePicker));
        phoneElement.setValidateOnBlur(true);
        addElement(phoneElement);

        EditTextFormElement street = new EditTextFormElement(this.street);
        street.addValidator(new NotEmptyValidator(getContext().getResources().getString(R.string.is_required)));
        street.setValidateOnBlur(true);
        addElement(street);

        EditTextFormElement buildingNumber = new EditTextFormElement(this.buildingNumber);
        buildingNumber.addValidator(new NotEmptyValidator(getContext().getResources().getString(R.string.is_required)));
        buildingNumber.setValidateOnBlur(true);
        // The city and postCode elements are created later, so these setNextFocus calls use the
        // EditText fields, giving buildingNumber, then city, then postCode, then the country
        // Spinner.
        buildingNumber.setNextFocus(city, true);
        addElement(buildingNumber);

        EditTextFormElement city = new EditTextFormElement(this.city);
        city.addValidator(new NotEmptyValidator(getContext().getResources().getString(R.string.is_required)));
        city.setValidateOnBlur(true);
        city.setNextFocus(postCode, true);
        addElement(city);

        EditTextFormElement postCode = new EditTextFormElement(this.postCode);
        postCode.addValidator(new NotEmptyValidator(getContext().getResources().getString(R.string.is_required)));
        postCode.setValidateOnBlur(true);
        // Trims the post code input; the PL format check itself is added only in isValid.
        postCode.addFilter(new TrimFilter());
        postCode.setNextFocus(country, false);
        addElement(postCode);

        ArrayList<KeyValue> countriesCollection = CountriesCollection.getCollection(getContext());
        SpinnerFormElement country = new SpinnerFormElement(this.country);
        country.setOptions(new KeyValue("",""), countriesCollection);
        country.addValidator(new NotEmptyValidator(context.getResources().getString(R.string.field_is_required)));
        // Default country is "PL", set before the selection listener below is attached.
        country.setValue("PL");
        country.clearFocusOnClick();
        addElement(country);


        // Region has no validator here; the country listener adds a required check only while "PL"
        // is selected.
        SpinnerFormElement region = new SpinnerFormElement(this.region);
        region.setOptions(new KeyValue("",""), RegionsCollection.getCollection(context));
        region.clearFocusOnClick();
        addElement(region);

        // Passes the region element so the listener can toggle its validator and enabled state
        // from the chosen country.
        this.country.setOnItemSelectedListener(getOnCountrySelectedListener(countriesCollection, region));

        setDefaultSubmitButton(this.next);
        // Runs after every addElement call above because it looks up the "name" and "nip"
        // elements, and it applies the current company flag from the singleton.
        refreshFormCompanyState();
    }

    /**
     * For the selected position, reads the key from countriesCollection; "PL" makes region
     * required and enabled, any other key clears it, drops its required check by class name, wipes
     * its error and disables it.
     */
    protected AdapterView.OnItemSelectedListener getOnCountrySelectedListener(ArrayList<KeyValue> countriesCollection, SpinnerFormElement region){
        return new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
                if(countriesCollection.get(position).getKey().equals("PL")){
                    region.addValidator(new NotEmptyValidator(context.getResources().getString(R.string.field_is_required)));
                    region.getElement().setEnabled(true);
                }else{
                    region.setValue("");
                    region.removeValidator(NotEmptyValidator.class.getName());
                    // getSelectedView can return null, in which case setError throws and the
                    // exception is ignored so the spinner is still disabled.
                    try{
                        ((TextView)region.getElement().getSelectedView()).setError(null);
                    }catch(NullPointerException nex){ }

                    region.getElement().setEnabled(false);
                }
            }
            @Override
            public void onNothingSelected(final AdapterView<?> parent) { }
        };
    }

    /**
     * Each button only flips the shared registerAsCompany flag and redraws, so the flag, not the
     * buttons, holds the chosen mode.
     */
    protected void setButtonsOnClickListeners(){
        btnPersonal.setOnClickListener(v -> {
            RegistrationForm.getInstance().setRegisterAsCompany(false);
            refreshFormCompanyState();
        });
        btnCompany.setOnClickListener(v -> {
            RegistrationForm.getInstance().setRegisterAsCompany(true);
            refreshFormCompanyState();
        });
    }

    /**
     * Errors are cleared and the required checks removed first, so each call starts from the same
     * state whatever the previous mode was.
     */
    public void refreshFormCompanyState(){
        name.setError(null);
        nip.setError(null);
        regon.setError(null);

        getElement("name").removeValidator(NotEmptyValidator.class.getName());
        getElement("nip").removeValidator(NotEmptyValidator.class.getName());

        // Company mode: name and nip become required, the company box is shown and the company
        // button gets the green style.
        if(RegistrationForm.getInstance().isRegisterAsCompany()){
            getElement("name").addValidator(new NotEmptyValidator(getContext().getResources().getString(R.string.is_required)));
            getElement("nip").addValidator(new NotEmptyValidator(getContext().getResources().getString(R.string.is_required)));

            boxCompany.setVisibility(View.VISIBLE);
            btnCompany.setBackground(getContext().getResources().getDrawable(R.drawable.rounded_green_button, null));
            btnCompany.setTextColor(getContext().getResources().getColor(R.color.colorWhite));
            btnPersonal.setBackground(getContext().getResources().getDrawable(R.drawable.rounded_light_grey_button, null));
            btnPersonal.setTextColor(getContext().getResources().getColor(R.color.colorMiddleGrey));
        }else{
            // Personal mode empties name, nip and regon so no company data stays in the hidden
            // fields, hides the box and gives the personal button the green style.
            name.setText("");
            nip.setText("");
            regon.setText("");
            boxCompany.setVisibility(View.GONE);
            btnPersonal.setBackground(getContext().getResources().getDrawable(R.drawable.rounded_green_button, null));
            btnPersonal.setTextColor(getContext().getResources().getColor(R.color.colorWhite));
            btnCompany.setBackground(getContext().getResources().getDrawable(R.drawable.rounded_light_grey_button, null));
            btnCompany.setTextColor(getContext().getResources().getColor(R.color.colorMiddleGrey));
        }
    }

    /**
     * The post code check is recomputed from the country on every validation, e.g. country "DE"
     * removes PostCodeValidator so only the required check remains, while "PL" adds it before the
     * base validation runs.
     */
    @Override
    public boolean isValid() {
        if(getElement("country").getValue().equals("PL")){
            getElement("postCode").addValidator(new PostCodeValidator(getContext().getResources().getString(R.string.invalid_post_code), "PL"));
        }else{
            getElement("postCode").removeValidator(PostCodeValidator.class.getName());
        }
        return super.isValid();
    }

    /**
     * Looks up every widget in primaryView; each id must exist there, otherwise the field stays
     * null and init or the listeners fail later.
     */
    private void bindView(View primaryView) {
        this.boxCompany     = primaryView.findViewById(R.id.boxCompany);
        this.btnPersonal    = primaryView.findViewById(R.id.btnPersonal);
        this.btnCompany     = primaryView.findViewById(R.id.btnCompany);
        this.name           = primaryView.findViewById(R.id.name);
        this.nip            = primaryView.findViewById(R.id.nip);
        this.regon          = primaryView.findViewById(R.id.regon);
        this.firstName      = primaryView.findViewById(R.id.firstName);
        this.lastName       = primaryView.findViewById(R.id.lastName);
        this.gender         = primaryView.findViewById(R.id.gender);
        this.birthDate      = primaryView.findViewById(R.id.birthDate);
        this.countryCodePicker = primaryView.findViewById(R.id.phone);
        this.phone          = primaryView.findViewById(R.id.phoneEdit);
        this.street         = primaryView.findViewById(R.id.street);
        this.buildingNumber = primaryView.findViewById(R.id.buildingNumber);
        this.postCode       = primaryView.findViewById(R.id.postCode);
        this.city           = primaryView.findViewById(R.id.city);
        this.country        = primaryView.findViewById(R.id.country);
        this.region         = primaryView.findViewById(R.id.region);
        this.next           = primaryView.findViewById(R.id.next);
    }

}
