/*
 * Builds an abstract shipping-address form. The constructor finds each input view in the given
 * layout, registers the default valid and invalid handlers, adds one validated form element per
 * input in init(), and then calls loadValues() so a subclass can fill in starting values. Most
 * text inputs validate on blur and pass focus to the next address field. The selected country
 * decides which post-code validator applies, and okBtn submits the form. A subclass only has to
 * supply loadValues().
 */
package eu.lanremex.mobile.forms;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.hbb20.CountryCodePicker;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.collections.CountriesCollection;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.models.GiftShopCart;
import eu.lanremex.mobile.utils.KeyValue;
import eu.lanremex.mobile.utils.filters.TrimFilter;
import eu.lanremex.mobile.utils.form.AbstractForm;
import eu.lanremex.mobile.utils.form.FormListener;
import eu.lanremex.mobile.utils.form.elements.CodeCountryPhonePickerFormElement;
import eu.lanremex.mobile.utils.form.elements.EditTextFormElement;
import eu.lanremex.mobile.utils.form.elements.SpinnerFormElement;
import eu.lanremex.mobile.utils.validators.CodeCountryPhoneValidator;
import eu.lanremex.mobile.utils.validators.EmailAddressValidator;
import eu.lanremex.mobile.utils.validators.NotEmptyValidator;
import eu.lanremex.mobile.utils.validators.PostCodeValidator;

import java.util.ArrayList;

abstract public class ShippingAddressForm extends AbstractForm {
    /**
     * Stored in the constructor before init() runs, because every validator message in init() is
     * read through this context's resources.
     */
    protected Context context;

    protected EditText firstName;
    protected EditText lastName;
    protected EditText street;
    protected EditText buildingNumber;
    protected EditText apartmentNumber;
    protected EditText postCode;
    protected EditText city;
    protected EditText phone;
    protected CountryCodePicker countryCodePicker;
    protected EditText email;
    protected Button okBtn;
    protected Spinner country;
    protected TextView countrySpinnerLabel;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * The default invalid handler shows a toast asking the user to correct the fields. Field
     * initializers run before the constructor body, so this lambda already exists when the
     * constructor registers it.
     */
    protected FormListener onIsNotValidListener = () -> {
        App.getInstance().defaultToast(context, App.getInstance().getResources().getString(R.string.correct_fields));
    };

    /**
     * The default valid handler only writes a debug log line and submits nothing;
     * setOnIsValidListener can register a different handler.
     */
    protected FormListener onIsValidListener = () -> {
        Log.d("xxx", "Default on is valid listener");
    };


    /**
     * The order matters. Views are bound first, because init() wraps them in form elements and
     * attaches the country listener straight to the spinner. The context must be set before
     * init(), which reads resources through it. loadValues() runs last so it fills elements that
     * already exist.
     */
    public ShippingAddressForm(final View view, final Context context) {
        bindView(view);
        this.context = context;

        // Set listeners
        setOnIsNotValidLisrener(onIsNotValidListener);
        setOnIsValidListener(onIsValidListener);

        // add form elements
        init();

        // load values
        loadValues();
    }

    @Override
    public void init() {
        // First name validates on blur but sets no next-focus target. The fields after it chain
        // focus in order: last name, street, building number, apartment number, city, then post
        // code.
        EditTextFormElement firstNameElement = new EditTextFormElement(firstName);
        firstNameElement.addValidator(new NotEmptyValidator(getContext().getResources().getString(R.string.is_required)));
        firstNameElement.setValidateOnBlur(true);
        addElement(firstNameElement);

        EditTextFormElement lastNameElement = new EditTextFormElement(lastName);
        lastNameElement.addValidator(new NotEmptyValidator(getContext().getResources().getString(R.string.is_required)));
        lastNameElement.setValidateOnBlur(true);
        lastNameElement.setNextFocus(street, false);
        addElement(lastNameElement);

        EditTextFormElement streetElement = new EditTextFormElement(street);
        streetElement.addValidator(new NotEmptyValidator(getContext().getResources().getString(R.string.is_required)));
        streetElement.setValidateOnBlur(true);
        streetElement.setNextFocus(buildingNumber, true);
        addElement(streetElement);

        EditTextFormElement buildingNumberElement = new EditTextFormElement(buildingNumber);
        buildingNumberElement.addValidator(new NotEmptyValidator(getContext().getResources().getString(R.string.is_required)));
        buildingNumberElement.setValidateOnBlur(true);
        buildingNumberElement.setNextFocus(apartmentNumber, true);
        addElement(buildingNumberElement);

        // Apartment number is given no validator, which makes it the one address text field with
        // no check attached.
        EditTextFormElement apartmentNumberElement = new EditTextFormElement(apartmentNumber);
        apartmentNumberElement.setValidateOnBlur(true);
        apartmentNumberElement.setNextFocus(city, true);
        addElement(apartmentNumberElement);

        EditTextFormElement cityElement = new EditTextFormElement(city);
        cityElement.addValidator(new NotEmptyValidator(getContext().getResources().getString(R.string.is_required)));
        cityElement.setValidateOnBlur(true);
        cityElement.setNextFocus(postCode, true);
        addElement(cityElement);


        // Country form element
        ArrayList<KeyValue> countryList =  CountriesCollection.getCollection(getContext());
        SpinnerFormElement countryFormElement = new SpinnerFormElement(country);
        // A blank key/value pair is placed as the first option, ahead of the country list, giving
        // the spinner an empty choice alongside the real countries.
        countryFormElement.setOptions(new KeyValue("", ""), countryList);
        countryFormElement.addValidator(new NotEmptyValidator(context.getResources().getString(R.string.field_is_required)));
        // The "PL" option is preselected only for a guest with no shipping address stored in
        // GiftShopCart; in every other case no value is set here.
        if(GiftShopCart.getInstance().getShippingAddress() == null && !App.getInstance().isLogged(getContext())) {
            countryFormElement.setValue("PL");
        }
        addElement(countryFormElement);

        // Post code form element
        EditTextFormElement postCodeFormElement = new EditTextFormElement(postCode);
        postCodeFormElement.addValidator(new NotEmptyValidator(getContext().getResources().getString(R.string.is_required)));
        // Each spinner selection swaps the post-code validator. The old one is removed by class
        // name before the new one is added, so only one country rule is active at a time. For
        // example, selecting an entry whose key is "DE" leaves a single PostCodeValidator built
        // with "DE". Until this listener first fires, only the not-empty check is attached to the
        // post code.
        country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
                postCodeFormElement.removeValidator(PostCodeValidator.class.getName());
                postCodeFormElement.addValidator(new PostCodeValidator(getContext().getResources().getString(R.string.invalid_post_code), ((KeyValue) country.getSelectedItem()).getKey()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                postCodeFormElement.removeValidator(PostCodeValidator.class.getName());
                postCodeFormElement.addValidator(new PostCodeValidator(getContext().getResources().getString(R.string.invalid_post_code), ((KeyValue) country.getSelectedItem()).getKey()));
            }
        });
        postCodeFormElement.setValidateOnBlur(true);
        // TrimFilter is added to the post code, phone and email fields, but not to the name,
        // street, building, apartment or city fields.
        postCodeFormElement.addFilter(new TrimFilter());
        addElement(postCodeFormElement);

        // Phone
        CodeCountryPhonePickerFormElement phoneFormElement = new CodeCountryPhonePickerFormElement(countryCodePicker, phone);
        // The phone element pairs the country-code picker with the number field. The second
        // validator also receives the picker, so the number is checked together with the picker's
        // selection.
        phoneFormElement.addValidator(new NotEmptyValidator(context.getResources().getString(R.string.field_is_required)));
        phoneFormElement.addValidator(new CodeCountryPhoneValidator(context.getResources().getString(R.string.invalid_phone_number), countryCodePicker));
        phoneFormElement.addFilter(new TrimFilter());
        phoneFormElement.setValidateOnBlur(true);
        addElement(phoneFormElement);

        // Email
        EditTextFormElement emailFormElement = new EditTextFormElement(email);
        emailFormElement.addValidator(new NotEmptyValidator(getContext().getResources().getString(R.string.is_required)));
        emailFormElement.addValidator(new EmailAddressValidator(getContext().getResources().getString(R.string.invalid_email_address)));
        emailFormElement.setValidateOnBlur(true);
        emailFormElement.addFilter(new TrimFilter());
        addElement(emailFormElement);


        // okBtn is the button that submits the form.
        setDefaultSubmitButton(okBtn);
    }

    /**
     * Looks up each widget by id in the given layout. Note that the number input is
     * R.id.phoneEdit, while R.id.phone is the CountryCodePicker.
     */
    protected void bindView(View bindSource) {
        firstName = bindSource.findViewById(R.id.firstName);
        lastName = bindSource.findViewById(R.id.lastName);
        street = bindSource.findViewById(R.id.street);
        buildingNumber = bindSource.findViewById(R.id.buildingNumber);
        apartmentNumber = bindSource.findViewById(R.id.apartmentNumber);
        postCode = bindSource.findViewById(R.id.postCode);
        city = bindSource.findViewById(R.id.city);
        okBtn = bindSource.findViewById(R.id.okBtn);
        country = bindSource.findViewById(R.id.country);
        countrySpinnerLabel = bindSource.findViewById(R.id.countrySpinnerLabel);
        phone = bindSource.findViewById(R.id.phoneEdit);
        countryCodePicker = bindSource.findViewById(R.id.phone);
        email = bindSource.findViewById(R.id.email);
    }

    /**
     * Called last by this class's constructor, after init(). An implementation cannot rely on its
     * own field initializers here, because those only run after this constructor returns.
     */
    abstract public void loadValues();
}
