/*
 * Builds the animal details step of a form. The constructor looks up each widget in the given
 * view, then init wraps the widgets in form elements with validators and focus chaining and
 * registers them with the base form in display order. Edit mode hides the chip and vaccination
 * number container and registers only the vaccination date before the name field. Create mode also
 * registers chip and vaccination number elements. isValid adds cross-field rules before the base
 * validation runs, and a failed validation shows a generic toast through the listener set in the
 * constructor.
 */
package eu.lanremex.mobile.forms.animal;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.SwitchCompat;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.collections.GenderCollection;
import eu.lanremex.mobile.collections.SpeciesCollection;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.utils.KeyValue;
import eu.lanremex.mobile.utils.form.AbstractForm;
import eu.lanremex.mobile.utils.form.FormListener;
import eu.lanremex.mobile.utils.form.elements.DateFormElement;
import eu.lanremex.mobile.utils.form.elements.EditTextFormElement;
import eu.lanremex.mobile.utils.form.elements.MonthYearDateFormElement;
import eu.lanremex.mobile.utils.form.elements.SpinnerFormElement;
import eu.lanremex.mobile.utils.form.elements.SwitchFormElement;
import eu.lanremex.mobile.utils.validators.ChipNumberValidator;
import eu.lanremex.mobile.utils.validators.NotEmptyValidator;
import eu.lanremex.mobile.utils.validators.PassportValidator;
import eu.lanremex.mobile.utils.validators.VaccNumberValidator;

import java.util.Calendar;
import java.util.Date;

public class DetailsForm extends AbstractForm {


    private EditText aChipNumber;
    private EditText aVaccNumber;
    private EditText aName;
    private Spinner aSpecies;
    private Spinner aGender;
    private EditText aBreed;
    private SwitchCompat aAggressive;
    private EditText aColour;
    private EditText aHair;
    private EditText aBirthDate;
    private EditText aSpecialSign;
    private EditText aPassport;
    private EditText aTattoo;
    private EditText vaccDate;
    private Button next;
    private LinearLayout chipVaccContainer;

    public Context getContext() {
        return context;
    }

    Context context;
    protected boolean editMode = false;

    /**
     * The lambda reads context when the toast fires, not when the field is initialised; field
     * initialisers run before the constructor body, while context is still null.
     */
    protected FormListener onIsNotValidListener = () -> App.getInstance().defaultToast(context, App.getInstance().getResources().getString(R.string.correct_fields));

    /**
     * Order matters here: bindView must fill the widget fields, and editMode and context must be
     * set, before init. init wraps those widgets, branches on editMode and reads string resources
     * through context.
     */
    public DetailsForm(View bindView, Context context, boolean editMode) {
        bindView(bindView);
        this.editMode = editMode;
        this.context = context;
        setOnIsNotValidLisrener(onIsNotValidListener);
        init();
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * This only changes the flag; it does not rerun init, so already registered elements and the
     * container visibility stay as they are.
     */
    public void setEditMode(final boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    public void init() {

        if (isEditMode()) {
            // In edit mode only the date element is registered, the chip and vaccination number
            // widgets stay unwrapped and hidden, and focus moves from the date straight to the
            // name field.
            DateFormElement vaccDateElement = new DateFormElement(context, vaccDate);
            // new Date() is taken once here, so the latest selectable day is the day the form was
            // built.
            vaccDateElement.setMaxDate(new Date());
            vaccDateElement.clearFocusOnClick();
            vaccDateElement.setNextFocus(aName,true);
            addElement(vaccDateElement);
            chipVaccContainer.setVisibility(View.GONE);
        } else {
            // Chip and vaccination numbers get format validators only; whether at least one of
            // them is required is decided later in isValid.
            EditTextFormElement chipElement = new EditTextFormElement(aChipNumber);
            chipElement.addValidator(new ChipNumberValidator(context.getResources().getString(R.string.invalid_chip_number)));
            chipElement.setValidateOnBlur(true);
            chipElement.setNextFocus(aVaccNumber, true);
            addElement(chipElement);

            EditTextFormElement vaccElement = new EditTextFormElement(aVaccNumber);
            vaccElement.addValidator(new VaccNumberValidator(context.getResources().getString(R.string.invalid_vacc_number)));
            vaccElement.setValidateOnBlur(true);
            addElement(vaccElement);


            DateFormElement vaccDateElement = new DateFormElement(context, vaccDate);
            vaccDateElement.setMaxDate(new Date());
            vaccDateElement.clearFocusOnClick();
            addElement(vaccDateElement);

            chipVaccContainer.setVisibility(View.VISIBLE);

        }


        EditTextFormElement nameElement = new EditTextFormElement(aName);
        nameElement.addValidator(new NotEmptyValidator(context.getResources().getString(R.string.field_is_required)));
        nameElement.setValidateOnBlur(true);
        nameElement.setNextFocus(aSpecies, true);
        addElement(nameElement);

        SpinnerFormElement speciesElement = new SpinnerFormElement(aSpecies);
        // The empty KeyValue is passed ahead of the species list, giving the spinner a blank entry
        // next to the real choices; the not-empty validator below is what makes picking a real one
        // required.
        speciesElement.setOptions(new KeyValue("", ""), SpeciesCollection.getCollection(getContext()));
        speciesElement.addValidator(new NotEmptyValidator(context.getResources().getString(R.string.field_is_required)));
        speciesElement.setNextFocus(aGender, true);
        addElement(speciesElement);


        SpinnerFormElement genderElement = new SpinnerFormElement(aGender);
        genderElement.setOptions(new KeyValue("", ""), GenderCollection.getCollection(getContext()));
        genderElement.addValidator(new NotEmptyValidator(context.getResources().getString(R.string.field_is_required)));
        genderElement.setNextFocus(aBreed, true);
        addElement(genderElement);

        EditTextFormElement breedElement = new EditTextFormElement(aBreed);
        breedElement.addValidator(new NotEmptyValidator(context.getResources().getString(R.string.field_is_required)));
        breedElement.setValidateOnBlur(true);
        breedElement.setShowKeyboardOnFocus(true);
        addElement(breedElement);

        SwitchFormElement aggressiveElement = new SwitchFormElement(aAggressive);
        addElement(aggressiveElement);

        EditTextFormElement colourElement = new EditTextFormElement(aColour);
        colourElement.addValidator(new NotEmptyValidator(context.getResources().getString(R.string.field_is_required)));
        colourElement.setValidateOnBlur(true);
        addElement(colourElement);

        EditTextFormElement hairElement = new EditTextFormElement(aHair);
        hairElement.addValidator(new NotEmptyValidator(context.getResources().getString(R.string.field_is_required)));
        hairElement.setValidateOnBlur(true);
        hairElement.setNextFocus(aBirthDate, false);
        addElement(hairElement);

        // Caps the month-year picker at the current year and month; Calendar.MONTH is zero-based,
        // so in March the max month passed is 2.
        Calendar calendar = Calendar.getInstance();
        MonthYearDateFormElement birthdateElement = new MonthYearDateFormElement(aBirthDate, getContext());
        birthdateElement.addValidator(new NotEmptyValidator(context.getResources().getString(R.string.field_is_required)));
        birthdateElement.setValidateOnBlur(true);
        birthdateElement.setMaxYear(calendar.get(Calendar.YEAR));
        birthdateElement.setMaxMonth(calendar.get(Calendar.MONTH));
        birthdateElement.setValidateOnBlur(true);
        birthdateElement.setNextFocus(aSpecialSign, true);
        birthdateElement.setYearAsStartView(true);
        addElement(birthdateElement);

        // Special sign and tattoo have no validators and may stay empty; passport is checked only
        // by its format validator.
        EditTextFormElement specialSignElement = new EditTextFormElement(aSpecialSign);
        specialSignElement.setShowKeyboardOnFocus(true);
        addElement(specialSignElement);

        EditTextFormElement passportElement = new EditTextFormElement(aPassport);
        passportElement.addValidator(new PassportValidator(context.getResources().getString(R.string.passport_invalid)));
        addElement(passportElement);

        EditTextFormElement tatooElement = new EditTextFormElement(aTattoo);
        addElement(tatooElement);

        setDefaultSubmitButton(next);

    }

    /**
     * Recomputes the conditional not-empty rules on every call. Existing NotEmptyValidator entries
     * are removed first so repeated submits don't pile them up, then added back only where the
     * current input needs them. This happens only in create mode, which is also the only mode
     * where init registers the chip element that is looked up here.
     */
    @Override
    public boolean isValid() {
        if (!isEditMode()) {
            clearErrors();
            getElement("aChipNumber").removeValidator(NotEmptyValidator.class.getName());
            getElement("vaccDate").removeValidator(NotEmptyValidator.class.getName());

            // at least one of chip or vaccination number is required
            if (aChipNumber.getText().toString().trim().equals("") && aVaccNumber.getText().toString().trim().equals("")) {
                // Example: chip and vaccination number both blank shows a toast and makes the chip
                // field required, so super.isValid fails on it.
                App.getInstance().defaultToast(getContext(), getContext().getResources().getString(R.string.enter_chip_or_vacc_nr));
                getElement("aChipNumber").addValidator(new NotEmptyValidator(context.getResources().getString(R.string.field_is_required)));
            }
            // a vaccination number needs a vaccination date
            if (!aVaccNumber.getText().toString().trim().equals("")) {
                // Example: a vaccination number entered with no date gives the date element a
                // not-empty rule, and validation fails until a date is picked.
                getElement("vaccDate").addValidator(new NotEmptyValidator(context.getResources().getString(R.string.field_is_required)));
            }
        }
        // The base validation then checks the registered elements with the validators as adjusted
        // above.
        return super.isValid();
    }

    /**
     * Each cast assumes the layout id points at that widget type; findViewById returns null for a
     * missing id, leaving the field null.
     */
    private void bindView(View bindView) {
        aChipNumber = (EditText) bindView.findViewById(R.id.aChipNumber);
        aVaccNumber = (EditText) bindView.findViewById(R.id.aVaccNumber);
        aName = (EditText) bindView.findViewById(R.id.aName);
        aSpecies = (Spinner) bindView.findViewById(R.id.aSpecies);
        aGender = (Spinner) bindView.findViewById(R.id.aGender);
        aBreed = (EditText) bindView.findViewById(R.id.aBreed);
        aAggressive = (SwitchCompat) bindView.findViewById(R.id.aAggressive);
        aColour = (EditText) bindView.findViewById(R.id.aColour);
        aHair = (EditText) bindView.findViewById(R.id.aHair);
        aBirthDate = (EditText) bindView.findViewById(R.id.aBirthDate);
        aSpecialSign = (EditText) bindView.findViewById(R.id.aSpecialSign);
        aPassport = (EditText) bindView.findViewById(R.id.aPassport);
        aTattoo = (EditText) bindView.findViewById(R.id.aTattoo);
        vaccDate = (EditText) bindView.findViewById(R.id.vaccDate);
        next = (Button) bindView.findViewById(R.id.next);
        chipVaccContainer = (LinearLayout) bindView.findViewById(R.id.chipVaccContainer);

    }

}
