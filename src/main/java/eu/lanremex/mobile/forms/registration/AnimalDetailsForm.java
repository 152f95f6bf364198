/*
 * Gathers the animal's identification and description fields for registration. Its validation
 * rules depend on whether the shared RegistrationForm says a transfer is required. init wraps each
 * bound view in a form element with validators, focus chaining and blur validation, and the next
 * button submits; a failed check shows a toast asking the user to correct the fields. isValid
 * rewires several validators on each call before deciding. The host must forward activity and
 * permission results so the file element can finish picking.
 */
package eu.lanremex.mobile.forms.registration;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.collections.GenderCollection;
import eu.lanremex.mobile.collections.SpeciesCollection;
import eu.lanremex.mobile.forms.RegistrationForm;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.utils.KeyValue;
import eu.lanremex.mobile.utils.form.AbstractForm;
import eu.lanremex.mobile.utils.form.FormListener;
import eu.lanremex.mobile.utils.form.elements.DateFormElement;
import eu.lanremex.mobile.utils.form.elements.EditTextFormElement;
import eu.lanremex.mobile.utils.form.elements.FileFormElement;
import eu.lanremex.mobile.utils.form.elements.MonthYearDateFormElement;
import eu.lanremex.mobile.utils.form.elements.SpinnerFormElement;
import eu.lanremex.mobile.utils.form.elements.SwitchFormElement;
import eu.lanremex.mobile.utils.validators.ChipNumberValidator;
import eu.lanremex.mobile.utils.validators.NotEmptyValidator;
import eu.lanremex.mobile.utils.validators.PassportValidator;
import eu.lanremex.mobile.utils.validators.VaccNumberValidator;

import java.util.Calendar;
import java.util.Date;

public class AnimalDetailsForm extends AbstractForm {
    /**
     * Only the not-valid listener is registered, so this form sets no action of its own for a
     * passing submission.
     */
    protected FormListener onIsNotValidListener = () -> App.getInstance().defaultToast(this.context, App.getInstance().getResources().getString(R.string.correct_fields));


    private Button file;
    private Button deleteFile;
    private ImageView fileIcon;
    private TextView fileName;
    private EditText aChipNr;
    private EditText aVaccNr;
    private EditText vDate;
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
    private Button next;

    /**
     * Package-private and assigned only in the constructor. Every validator message in init is
     * read through it, so it must be non-null before init runs.
     */
    Context context;

    public Context getContext() {
        return context;
    }

    /**
     * bindView runs first so the elements wrap real views, and context is assigned before init
     * reads resources through it.
     */
    public AnimalDetailsForm(View v, Context context) {
        super();
        bindView(v);
        this.context = context;
        setOnIsNotValidLisrener(onIsNotValidListener);
        init();
    }

    @Override
    public void init() {

        EditTextFormElement aChipNrElement = new EditTextFormElement(aChipNr);
        // Chip number gets only a format validator here; whether it is required is decided later
        // in isValid.
        aChipNrElement.addValidator(new ChipNumberValidator(context.getResources().getString(R.string.invalid_chip_number)));
        aChipNrElement.setValidateOnBlur(true);
        aChipNrElement.setNextFocus(aVaccNr, true);
        this.addElement(aChipNrElement);


        FileFormElement fileFormElement = new FileFormElement(file, context);
        fileFormElement.setDeleteButton(deleteFile);
        fileFormElement.setIcon(fileIcon);
        fileFormElement.setFileNameField(fileName);
        fileFormElement.setDefaultIconResorce(R.drawable.ic_archivos);
        // This requirement lasts only until isValid runs without a transfer, because that path
        // removes NotEmptyValidator from the file element.
        fileFormElement.addValidator(new NotEmptyValidator(context.getResources().getString(R.string.field_is_required)));
        this.addElement(fileFormElement);

        EditTextFormElement aVaccNrElement = new EditTextFormElement(aVaccNr);
        aVaccNrElement.addValidator(new VaccNumberValidator(context.getResources().getString(R.string.invalid_vacc_number)));
        aVaccNrElement.setValidateOnBlur(true);
        this.addElement(aVaccNrElement);

        DateFormElement vDateElement = new DateFormElement(context, vDate);
        // new Date() is taken when init runs, so the latest selectable vaccination date is the
        // moment the form was built. No validator is added here; isValid adds one when a
        // vaccination number is entered.
        vDateElement.setMaxDate(new Date());
        vDateElement.clearFocusOnClick();
        this.addElement(vDateElement);

        EditTextFormElement aNameElement = new EditTextFormElement(aName);
        aNameElement.addValidator(new NotEmptyValidator(context.getResources().getString(R.string.field_is_required)));
        aNameElement.setValidateOnBlur(true);
        aNameElement.setNextFocus(aSpecies, true);
        this.addElement(aNameElement);

        SpinnerFormElement aSpeciesElement = new SpinnerFormElement(aSpecies);
        // A blank KeyValue is placed ahead of the species loaded from SpeciesCollection for this
        // context; gender below follows the same pattern.
        aSpeciesElement.setOptions(new KeyValue("", ""), SpeciesCollection.getCollection(getContext()));
        aSpeciesElement.addValidator(new NotEmptyValidator(context.getResources().getString(R.string.field_is_required)));
        aSpeciesElement.setNextFocus(aGender, true);
        this.addElement(aSpeciesElement);

        SpinnerFormElement aGenderElement = new SpinnerFormElement(aGender);
        aGenderElement.setOptions(new KeyValue("", ""), GenderCollection.getCollection(getContext()));
        aGenderElement.addValidator(new NotEmptyValidator(context.getResources().getString(R.string.field_is_required)));
        aGenderElement.setNextFocus(aBreed, true);
        this.addElement(aGenderElement);

        EditTextFormElement aBreedElement = new EditTextFormElement(aBreed);
        aBreedElement.addValidator(new NotEmptyValidator(context.getResources().getString(R.string.field_is_required)));
        aBreedElement.setValidateOnBlur(true);
        aBreedElement.setShowKeyboardOnFocus(true);
        this.addElement(aBreedElement);


        // The aggressive switch gets no validator.
        SwitchFormElement aAggressiveElement = new SwitchFormElement(aAggressive);
        this.addElement(aAggressiveElement);

        EditTextFormElement aColourElement = new EditTextFormElement(aColour);
        aColourElement.addValidator(new NotEmptyValidator(context.getResources().getString(R.string.field_is_required)));
        aColourElement.setValidateOnBlur(true);
        this.addElement(aColourElement);

        EditTextFormElement aHairElement = new EditTextFormElement(aHair);
        aHairElement.addValidator(new NotEmptyValidator(context.getResources().getString(R.string.field_is_required)));
        aHairElement.setValidateOnBlur(true);
        aHairElement.setNextFocus(aBirthDate, false);
        this.addElement(aHairElement);


        // Calendar.MONTH is zero-based. In March, for example, the max month passed is 2, while
        // the max year is the current year.
        Calendar calendar = Calendar.getInstance();
        MonthYearDateFormElement aBirthDateElement = new MonthYearDateFormElement(aBirthDate, getContext());
        aBirthDateElement.addValidator(new NotEmptyValidator(context.getResources().getString(R.string.field_is_required)));
        aBirthDateElement.setValidateOnBlur(true);
        aBirthDateElement.setMaxYear(calendar.get(Calendar.YEAR));
        aBirthDateElement.setMaxMonth(calendar.get(Calendar.MONTH));
        aBirthDateElement.setValidateOnBlur(true);
        aBirthDateElement.setNextFocus(aSpecialSign, true);
        aBirthDateElement.setYearAsStartView(true);
        this.addElement(aBirthDateElement);


        // Special sign and tattoo get no validator at all. Passport gets a format validator but no
        // NotEmptyValidator.
        EditTextFormElement aSpecialSignElement = new EditTextFormElement(aSpecialSign);
        aSpecialSignElement.setShowKeyboardOnFocus(true);
        this.addElement(aSpecialSignElement);

        EditTextFormElement aPassportElement = new EditTextFormElement(aPassport);
        aPassportElement.addValidator(new PassportValidator(context.getResources().getString(R.string.passport_invalid)));
        this.addElement(aPassportElement);

        EditTextFormElement aTattooElement = new EditTextFormElement(aTattoo);
        this.addElement(aTattooElement);

        this.setDefaultSubmitButton(next);

    }

    // A transfer needs a file and a chip number; otherwise a chip or vaccination number is required
    @Override
    public boolean isValid() {
        // Errors from an earlier attempt are cleared first, so only this run's results are shown.
        clearErrors();
        // The transfer path checks only the file and chip elements and returns without calling
        // super.isValid, so fields such as name or breed are not validated on this path.
        if (RegistrationForm.getInstance().isTransferRequired()) {
            getElement("file").addValidator(new NotEmptyValidator(context.getResources().getString(R.string.field_is_required)));
            getElement("aChipNr").addValidator(new NotEmptyValidator(context.getResources().getString(R.string.field_is_required)));
            return getElement("file").isValid() && getElement("aChipNr").isValid();
        } else {
            // Validators are removed by class name, so neither requirements added by earlier calls
            // nor the file requirement from init carry over. The checks below add back only what
            // the current input needs.
            getElement("aChipNr").removeValidator(NotEmptyValidator.class.getName());
            getElement("vDate").removeValidator(NotEmptyValidator.class.getName());
            getElement("file").removeValidator(NotEmptyValidator.class.getName());
            // For example, if the chip field is empty and the vaccination field holds only spaces,
            // both trim to empty. The toast then shows, and the NotEmptyValidator on the chip
            // makes the base check fail on that field.
            if (aChipNr.getText().toString().trim().equals("") && aVaccNr.getText().toString().trim().equals("")) {
                App.getInstance().defaultToast(getContext(), getContext().getResources().getString(R.string.enter_chip_or_vacc_nr));
                getElement("aChipNr").addValidator(new NotEmptyValidator(context.getResources().getString(R.string.field_is_required)));
            }

            // For example, a vaccination number of 123 with no date makes the date required, while
            // the chip may stay blank.
            if (!aVaccNr.getText().toString().trim().equals("")) {
                getElement("vDate").addValidator(new NotEmptyValidator(context.getResources().getString(R.string.field_is_required)));
            }

        }
        // The base class then checks the elements with their validators as just set.
        return super.isValid();
    }

    /**
     * The file element handles picking and permissions, so the host must forward these callbacks.
     * The cast assumes the element named file is a FileFormElement.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ((FileFormElement) getElement("file")).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ((FileFormElement) getElement("file")).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Each id must exist in v with the matching widget type; otherwise the cast throws or the
     * field stays null.
     */
    private void bindView(View v) {
        file = (Button) v.findViewById(R.id.file);
        deleteFile = (Button) v.findViewById(R.id.deleteFile);
        fileIcon = (ImageView) v.findViewById(R.id.fileIcon);
        fileName = (TextView) v.findViewById(R.id.fileName);
        aChipNr = (EditText) v.findViewById(R.id.aChipNr);
        aVaccNr = (EditText) v.findViewById(R.id.aVaccNr);
        vDate = (EditText) v.findViewById(R.id.vDate);
        aName = (EditText) v.findViewById(R.id.aName);
        aSpecies = (Spinner) v.findViewById(R.id.aSpecies);
        aGender = (Spinner) v.findViewById(R.id.aGender);
        aBreed = (EditText) v.findViewById(R.id.aBreed);
        aAggressive = (SwitchCompat) v.findViewById(R.id.aAggressive);
        aColour = (EditText) v.findViewById(R.id.aColour);
        aHair = (EditText) v.findViewById(R.id.aHair);
        aBirthDate = (EditText) v.findViewById(R.id.aBirthDate);
        aSpecialSign = (EditText) v.findViewById(R.id.aSpecialSign);
        aPassport = (EditText) v.findViewById(R.id.aPassport);
        aTattoo = (EditText) v.findViewById(R.id.aTattoo);
        next = (Button) v.findViewById(R.id.next);


    }

}
