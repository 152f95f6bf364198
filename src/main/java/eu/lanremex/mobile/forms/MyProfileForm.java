/*
 * Edits the signed-in user's profile, as a personal or a company account. The constructor binds
 * the views and attaches the submit and mode-button listeners, and init then registers one
 * validated element per field. refreshFormCompanyState switches the company fields and their
 * required rules on or off. It also sets up a listener on the country spinner that makes the
 * region field required and enabled only while the selected country has key PL. A valid submit
 * sends the form data as an update for editedUserId and, on success, stores the new name and opens
 * ResultsActivity.
 */
package eu.lanremex.mobile.forms;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.hbb20.CountryCodePicker;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.ResultsActivity;
import eu.lanremex.mobile.collections.CountriesCollection;
import eu.lanremex.mobile.collections.GenderCollection;
import eu.lanremex.mobile.collections.RegionsCollection;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.http.HttpRequest;
import eu.lanremex.mobile.http.ResponseListener;
import eu.lanremex.mobile.requests.UsersRequests;
import eu.lanremex.mobile.utils.KeyValue;
import eu.lanremex.mobile.utils.form.AbstractForm;
import eu.lanremex.mobile.utils.form.FormListener;
import eu.lanremex.mobile.utils.form.elements.CodeCountryPhonePickerFormElement;
import eu.lanremex.mobile.utils.form.elements.DateFormElement;
import eu.lanremex.mobile.utils.form.elements.EditTextFormElement;
import eu.lanremex.mobile.utils.form.elements.SpinnerFormElement;
import eu.lanremex.mobile.utils.form.elements.SwitchFormElement;
import eu.lanremex.mobile.utils.validators.CodeCountryPhoneValidator;
import eu.lanremex.mobile.utils.validators.EmailAddressValidator;
import eu.lanremex.mobile.utils.validators.NipValidator;
import eu.lanremex.mobile.utils.validators.NotEmptyValidator;
import eu.lanremex.mobile.utils.validators.RegonValidator;

import java.util.ArrayList;
import java.util.Date;

/**
 * Holds the bound views, the company/personal flag and the id of the user being updated; the views
 * are only usable after bindView has run in the constructor.
 */
public class MyProfileForm extends AbstractForm
{



    private LinearLayout boxCompany;
    private Button btnPersonal;
    private Button btnCompany;
    /**
     * Starts false, so the form behaves as a personal profile until the company button is pressed.
     */
    boolean company = false;

    private EditText name;
    private EditText nip;
    private EditText regon;

    private EditText firstName;
    private EditText lastName;
    private Spinner gender;
    private EditText birthDate;

    private EditText email;
    private SwitchCompat publicEmail;
    private EditText phone;
    private CountryCodePicker countryCodePicker;

    private EditText street;
    private EditText buildingNumber;
    private EditText apartmentNumber;
    private EditText postCode;
    private EditText city;
    private Spinner country;
    private Spinner region;

    private Button next;

    protected Context context;

    /**
     * Sent as the target of the update request; it stays 0 unless setEditedUserId is called before
     * submitting.
     */
    protected long editedUserId;

    public long getEditedUserId()
    {
        return editedUserId;
    }

    public void setEditedUserId(long editedUserId)
    {
        this.editedUserId = editedUserId;
    }

    protected FormListener onIsNotValidListener = () ->
    {
        App.getInstance().defaultToast(context, App.getInstance().getResources().getString(R.string.correct_fields));
    };


    /**
     * Runs once all elements pass validation: it shows the loader, then sends the collected form
     * data as an update for editedUserId.
     */
    protected FormListener onIsValidListener = () ->
    {
        // Captured here so the success callback can read the submitted names from this same list
        // after the request returns.
        ArrayList<KeyValue> formData = (ArrayList<KeyValue>)MyProfileForm.this.getData();
        getActivityHelper().showLoader();
        HttpRequest request = new UsersRequests(getContext()).update(getEditedUserId(), formData);
        // A failed connection only hides the loader and shows an alert, leaving the form open with
        // its input intact.
        request.setFailedResponseListener(new ResponseListener()
        {
            @Override
            public void run()
            {
                MyProfileForm.this.getActivityHelper().hideLoader();
                App.getInstance().alertToast(MyProfileForm.this.getContext(), MyProfileForm.this.getContext().getResources().getString(R.string.cant_connect_to_server));
            }
        });
        request.setSuccessResponseListener(new ResponseListener()
        {
            @Override
            public void run()
            {
                MyProfileForm.this.getActivityHelper().hideLoader();
                // A response can arrive but still report failure; only a successful one stores the
                // name and leaves the screen.
                if(this.getResponse().isSuccess())
                {
                    // Stores the submitted first and last name locally so they match what was just
                    // sent.
                    MyProfileForm.this.saveUserFullname(formData);
                    Intent resultsIntent = new Intent(MyProfileForm.this.getContext(), ResultsActivity.class);
                    resultsIntent.putExtra("message", MyProfileForm.this.getContext().getResources().getString(R.string.saved_successfully));
                    MyProfileForm.this.getActivityHelper().getActivity().startActivity(resultsIntent);
                    // Finishing this activity leaves the results screen as the one the user sees
                    // after saving.
                    MyProfileForm.this.getActivityHelper().getActivity().finish();
                }
                else
                {
                    App.getInstance().alertToast(MyProfileForm.this.getContext(), MyProfileForm.this.getContext().getResources().getString(R.string.error));
                }
            }
        });
        request.execute();
    };

    /**
     * Views must be bound before anything else, because the button listeners set up below use the
     * bound buttons. Elements are not created here; init has to be called separately before the
     * form can validate.
     */
    public MyProfileForm(View root, Context context)
    {
        this.bindView(root);
        this.context = context;
        setOnIsNotValidLisrener(onIsNotValidListener);
        setOnIsValidListener(onIsValidListener);

        setButtonsOnClickListeners();
    }

    public boolean isCompany()
    {
        return company;
    }

    public void setCompany(boolean company)
    {
        this.company = company;
    }

    public Context getContext()
    {
        return context;
    }

    public void setContext(Context context)
    {
        this.context = context;
    }

    /**
     * Elements are registered in field order. The name and regon fields start with no required
     * rule, and name and nip only become required in company mode through refreshFormCompanyState.
     * The apartment number and region fields are optional unless something else adds a rule.
     */
    @Override
    public void init()
    {
        EditTextFormElement nameElement = new EditTextFormElement(name);
        nameElement.setValidateOnBlur(true);
        this.addElement(nameElement);

        EditTextFormElement nipElement = new EditTextFormElement(nip);
        nipElement.addValidator(new NipValidator(getContext().getResources().getString(R.string.nip_is_invalid)));
        nipElement.setValidateOnBlur(true);
        this.addElement(nipElement);

        EditTextFormElement regonElement = new EditTextFormElement(regon);
        regonElement.addValidator(new RegonValidator(getContext().getResources().getString(R.string.regon_is_invalid)));
        regonElement.setValidateOnBlur(true);
        this.addElement(regonElement);

        EditTextFormElement firstNameElement = new EditTextFormElement(firstName);
        firstNameElement.addValidator(new NotEmptyValidator(getContext().getResources().getString(R.string.is_required)));
        firstNameElement.setValidateOnBlur(true);
        this.addElement(firstNameElement);

        EditTextFormElement lastNameElement = new EditTextFormElement(lastName);
        lastNameElement.addValidator(new NotEmptyValidator(getContext().getResources().getString(R.string.is_required)));
        lastNameElement.setValidateOnBlur(true);
        lastNameElement.setNextFocus(gender, true);
        this.addElement(lastNameElement);

        SpinnerFormElement genderElement = new SpinnerFormElement(gender);
        // The leading empty option leaves the spinner with no gender chosen, and the
        // NotEmptyValidator then rejects that choice.
        genderElement.setOptions(new KeyValue("", ""), GenderCollection.getHumanCollection(getContext()));
        genderElement.addValidator(new NotEmptyValidator(context.getResources().getString(R.string.field_is_required)));
        genderElement.setNextFocus(birthDate, false);
        this.addElement(genderElement);

        DateFormElement birthDateDate = new DateFormElement(context, birthDate);
        // Passes the current time, taken when init runs, as the upper limit for the birth date.
        birthDateDate.setMaxDate(new Date());
        birthDateDate.addValidator(new NotEmptyValidator(App.getInstance().getResources().getString(R.string.field_is_required)));
        birthDateDate.setNextFocus(email, true);
        this.addElement(birthDateDate);

        EditTextFormElement emailElement = new EditTextFormElement(email);
        emailElement.addValidator(new EmailAddressValidator(getContext().getResources().getString(R.string.invalid_email_address)));
        emailElement.addValidator(new NotEmptyValidator(context.getResources().getString(R.string.field_is_required)));
        emailElement.setValidateOnBlur(true);
        this.addElement(emailElement);


        SwitchFormElement publicEmailElement = new SwitchFormElement(publicEmail);
        this.addElement(publicEmailElement);

        // Combines the picker's country code with the typed number. The validator is given the
        // picker, so it can check the number against the country currently selected there.
        CodeCountryPhonePickerFormElement phoneElement = new CodeCountryPhonePickerFormElement(countryCodePicker, phone);
        phoneElement.addValidator(new NotEmptyValidator(context.getResources().getString(R.string.field_is_required)));
        phoneElement.addValidator(new CodeCountryPhoneValidator(context.getResources().getString(R.string.invalid_phone_number), countryCodePicker));
        phoneElement.setValidateOnBlur(true);
        this.addElement(phoneElement);

        EditTextFormElement streetElement = new EditTextFormElement(street);
        streetElement.addValidator(new NotEmptyValidator(getContext().getResources().getString(R.string.is_required)));
        streetElement.setValidateOnBlur(true);
        this.addElement(streetElement);

        EditTextFormElement buildingNumberElement = new EditTextFormElement(buildingNumber);
        buildingNumberElement.addValidator(new NotEmptyValidator(getContext().getResources().getString(R.string.is_required)));
        buildingNumberElement.setValidateOnBlur(true);
        buildingNumberElement.setNextFocus(apartmentNumber, true);
        this.addElement(buildingNumberElement);

        EditTextFormElement apartmentNumberElement = new EditTextFormElement(apartmentNumber);
        apartmentNumberElement.setValidateOnBlur(true);
        apartmentNumberElement.setNextFocus(city, true);
        this.addElement(apartmentNumberElement);

        EditTextFormElement cityElement = new EditTextFormElement(city);
        cityElement.addValidator(new NotEmptyValidator(getContext().getResources().getString(R.string.is_required)));
        cityElement.setValidateOnBlur(true);
        cityElement.setNextFocus(postCode, true);
        this.addElement(cityElement);

        EditTextFormElement postCodeElement = new EditTextFormElement(postCode);
        postCodeElement.addValidator(new NotEmptyValidator(getContext().getResources().getString(R.string.is_required)));
        postCodeElement.setValidateOnBlur(true);
        postCodeElement.setNextFocus(country, false);
        this.addElement(postCodeElement);

        // The same list fills the country spinner and is passed to the country listener, which
        // reads keys from it by selected position.
        ArrayList<KeyValue> countries = CountriesCollection.getCollection(getContext());

        SpinnerFormElement countryElement = new SpinnerFormElement(country);
        countryElement.setOptions(new KeyValue("", ""), countries);
        countryElement.addValidator(new NotEmptyValidator(context.getResources().getString(R.string.field_is_required)));
        // Preselects the entry whose key is PL, so the region field starts out as the one that
        // applies to that country.
        countryElement.setValue("PL");
        countryElement.clearFocusOnClick();

        this.addElement(countryElement);

        SpinnerFormElement regionElement = new SpinnerFormElement(region);
        regionElement.setOptions(new KeyValue("", ""),RegionsCollection.getCollection(context));
        regionElement.clearFocusOnClick();
        this.addElement(regionElement);

        // Attached after both spinners are filled, so the listener works with the region element
        // created above.
        this.country.setOnItemSelectedListener(getOnCountrySelectedListener(countries, regionElement));

        this.setDefaultSubmitButton(next);
        Log.d("xxx", "Init finished");
    }

    /**
     * Toggles the region field from the country choice. It reads the key of countries at the
     * selected position: for PL it adds a required rule and enables the spinner; for any other key
     * it clears the value, drops the rule and disables the spinner.
     */
    protected AdapterView.OnItemSelectedListener getOnCountrySelectedListener(ArrayList<KeyValue> countries, SpinnerFormElement regionElement)
    {
        return new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
            {
                if(countries.get(i).getKey().equals("PL"))
                {
                    // A new NotEmptyValidator is added each time this branch runs.
                    regionElement.addValidator(new NotEmptyValidator(context.getResources().getString(R.string.field_is_required)));

                    regionElement.getElement().setEnabled(true);
                }
                else
                {
                    // The region is emptied before the spinner is disabled, so a region picked
                    // under PL is not submitted with another country.
                    regionElement.setValue("");
                    // Removal goes by validator class name, so every NotEmptyValidator on the
                    // region element is targeted, however it was added.
                    regionElement.removeValidator(NotEmptyValidator.class.getName());

                    ((TextView)regionElement.getElement().getSelectedView()).setError(null);
                    regionElement.getElement().setEnabled(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {

            }
        };
    }

    /**
     * Each mode button sets the flag first and then refreshes, because refreshFormCompanyState
     * reads the flag through isCompany.
     */
    protected void setButtonsOnClickListeners()
    {
        this.btnPersonal.setOnClickListener((view)->
        {
            setCompany(false);
            refreshFormCompanyState();
        });
        this.btnCompany.setOnClickListener((view)->
        {
            setCompany(true);
            refreshFormCompanyState();
        });
    }

    /**
     * Clears stale errors, then resets the required rules on name and nip by removing them and
     * re-adding them only in company mode. As a result, pressing company twice still leaves one
     * rule on each. This expects init to have registered the name and nip elements.
     */
    public void refreshFormCompanyState()
    {
       firstName.setError(null);
       lastName.setError(null);
       name.setError(null);
       nip.setError(null);
       regon.setError(null);

       // Removing before the branch lets repeated calls toggle the rules instead of piling them
       // up.
       getElement("name").removeValidator(NotEmptyValidator.class.getName());
       getElement("nip").removeValidator(NotEmptyValidator.class.getName());


       if(isCompany())
       {
           getElement("name").addValidator(new NotEmptyValidator(getContext().getResources().getString(R.string.is_required)));
           getElement("nip").addValidator(new NotEmptyValidator(getContext().getResources().getString(R.string.is_required)));

           this.boxCompany.setVisibility(View.VISIBLE);
           this.btnCompany.setBackground(getContext().getResources().getDrawable(R.drawable.rounded_green_button, null));
           this.btnCompany.setTextColor(getContext().getResources().getColor(R.color.colorWhite));
           this.btnPersonal.setBackground(getContext().getResources().getDrawable(R.drawable.rounded_light_grey_button, null));
           this.btnPersonal.setTextColor(getContext().getResources().getColor(R.color.colorMiddleGrey));

       }
       else
       {
           // Switching to personal empties all three company fields, so values typed earlier are
           // not submitted with a personal profile.
           this.name.setText("");
           this.nip.setText("");
           this.regon.setText("");
           this.boxCompany.setVisibility(View.GONE);
           // The active mode button gets the green style and white text, and the other gets grey;
           // the two branches mirror each other.
           this.btnPersonal.setBackground(getContext().getResources().getDrawable(R.drawable.rounded_green_button, null));
           this.btnPersonal.setTextColor(getContext().getResources().getColor(R.color.colorWhite));
           this.btnCompany.setBackground(getContext().getResources().getDrawable(R.drawable.rounded_light_grey_button, null));
           this.btnCompany.setTextColor(getContext().getResources().getColor(R.color.colorMiddleGrey));
       }
    }

    /**
     * Scans the submitted pairs for the keys firstName and lastName; the last match for a key
     * wins. A missing key leaves an empty string, so data with only lastName=Nowak saves "" and
     * Nowak.
     */
    protected void saveUserFullname(ArrayList<KeyValue> data)
    {
        String firstName = "";
        String lastName = "";
        for(KeyValue keyValue : data)
        {
            if (keyValue.getKey().equals("firstName"))
            {
                firstName = keyValue.getValue();
            }
            else if (keyValue.getKey().equals("lastName"))
            {
                lastName = keyValue.getValue();
            }
        }
        Log.d("xxx", "First Name: " + firstName + " Last Name: " + lastName);
        App.getInstance().saveUserFullname(getContext(), firstName, lastName);
    }

    /**
     * Every later step uses these fields, so the layout must contain each id. The phone number
     * text box is bound from phoneEdit, and the country code picker from the phone id.
     */
    private void bindView(View root)
    {
        this.boxCompany = root.findViewById(R.id.boxCompany);
        this.btnPersonal = root.findViewById(R.id.btnPersonal);
        this.btnCompany = root.findViewById(R.id.btnCompany);
        this.name = root.findViewById(R.id.name);
        this.nip = root.findViewById(R.id.nip);
        this.regon = root.findViewById(R.id.regon);
        this.firstName = root.findViewById(R.id.firstName);
        this.lastName = root.findViewById(R.id.lastName);
        this.gender = root.findViewById(R.id.gender);
        this.birthDate = root.findViewById(R.id.birthDate);
        this.email = root.findViewById(R.id.email);
        this.publicEmail =  root.findViewById(R.id.publicEmail);
        this.phone = root.findViewById(R.id.phoneEdit);
        this.countryCodePicker = root.findViewById(R.id.phone);
        this.street = root.findViewById(R.id.street);
        this.buildingNumber = root.findViewById(R.id.buildingNumber);
        this.apartmentNumber = root.findViewById(R.id.apartmentNumber);
        this.postCode = root.findViewById(R.id.postCode);
        this.city = root.findViewById(R.id.city);
        this.country = root.findViewById(R.id.country);
        this.region = root.findViewById(R.id.region);
        this.next = root.findViewById(R.id.next);
    }
}
