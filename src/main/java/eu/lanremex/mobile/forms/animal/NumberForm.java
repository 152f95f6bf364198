/*
 * Drives the identification-number step. setType shows the chip box, the vaccination box or both,
 * depending on account type and the shared AnimalForm form type. init registers format-checked
 * chip and vaccination number elements plus a vaccination date, and isValid makes the visible
 * number required before base validation. The constructor binds views and sets context, then calls
 * setType before init, because setType reads both. focus moves the cursor to the field matching
 * the same type code and opens the keyboard.
 */
package eu.lanremex.mobile.forms.animal;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.forms.AnimalForm;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.utils.form.AbstractForm;
import eu.lanremex.mobile.utils.form.FormListener;
import eu.lanremex.mobile.utils.form.elements.DateFormElement;
import eu.lanremex.mobile.utils.form.elements.EditTextFormElement;
import eu.lanremex.mobile.utils.validators.ChipNumberValidator;
import eu.lanremex.mobile.utils.validators.NotEmptyValidator;
import eu.lanremex.mobile.utils.validators.VaccNumberValidator;

import java.util.Date;

public class NumberForm extends AbstractForm {

    private EditText aChipNumber;
    private EditText aVaccNumber;
    private EditText vaccDate;
    private Button next;
    /**
     * Pixel value of big_margin, truncated to int in bindView; it becomes the vaccination box's
     * top padding when both boxes show.
     */
    private int bigMargin;
    private TextView headerText;
    private LinearLayout chipBox;
    private LinearLayout vaccBox;
    private ImageView vaccGraphic;
    private ImageView chipGraphic;


    protected Context context;
    protected FormListener onIsNotValidListener = () -> App.getInstance().defaultToast(context, App.getInstance().getResources().getString(R.string.correct_fields));

    public Context getContext() {
        return context;
    }

    public void setContext(final Context context) {
        this.context = context;
    }

    public NumberForm(View bindView, Context context) {
        bindView(bindView);
        this.context = context;
        setType();
        setOnIsNotValidLisrener(onIsNotValidListener);
        init();
    }


    /**
     * Every box and graphic is hidden and the vaccination box top padding is reset to zero first,
     * so calling this again after the account or form type changes leaves nothing from the last
     * call. Form type 0 means vaccination number and any other value means chip, matching focus
     * and isValid.
     */
    public void setType() {
        chipBox.setVisibility(View.GONE);
        vaccBox.setVisibility(View.GONE);
        vaccGraphic.setVisibility(View.GONE);
        chipGraphic.setVisibility(View.GONE);
        vaccBox.setPadding(vaccBox.getPaddingLeft(), 0, vaccBox.getPaddingRight(), vaccBox.getPaddingBottom());

        // clinic accounts see both number boxes; others only the one for the form type
        if (App.getInstance().isClinicAccountType(getContext())) {
            headerText.setText(getContext().getResources().getString(R.string.animal_identification));
            vaccBox.setVisibility(View.VISIBLE);
            // Only this branch shows both boxes, and only the vaccination box gets the extra top
            // padding.
            vaccBox.setPadding(vaccBox.getPaddingLeft(), bigMargin, vaccBox.getPaddingRight(), vaccBox.getPaddingBottom());
            chipBox.setVisibility(View.VISIBLE);
        } else if (AnimalForm.getInstance().getFormType() == 0) {
            headerText.setText(getContext().getResources().getString(R.string.enter_vacc_number));
            vaccBox.setVisibility(View.VISIBLE);
            vaccGraphic.setVisibility(View.VISIBLE);
        } else {
            headerText.setText(getContext().getResources().getString(R.string.enter_chip_number));
            chipBox.setVisibility(View.VISIBLE);
            chipGraphic.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Type 0 focuses the vaccination number field and any other value focuses the chip field; the
     * keyboard is then shown for the given activity.
     */
    public void focus(Activity context, int type) {

        if (type == 0) {
            aVaccNumber.requestFocus();
        } else {
            aChipNumber.requestFocus();
        }
        App.showKeyboard(context);
    }

    @Override
    public void init() {
        // Both number elements are registered whichever boxes setType shows; isValid decides which
        // one is required.
        EditTextFormElement chipElement = new EditTextFormElement(aChipNumber);
        chipElement.addValidator(new ChipNumberValidator(context.getResources().getString(R.string.invalid_chip_number)));
        chipElement.setValidateOnBlur(true);
        addElement(chipElement);

        EditTextFormElement vaccElement = new EditTextFormElement(aVaccNumber);
        vaccElement.addValidator(new VaccNumberValidator(context.getResources().getString(R.string.invalid_vacc_number)));
        vaccElement.setValidateOnBlur(true);
        vaccElement.setNextFocus(vaccDate, false);
        addElement(vaccElement);

        DateFormElement vaccDateElement = new DateFormElement(context, vaccDate);
        // The latest allowed vaccination date is the day the form was built.
        vaccDateElement.setMaxDate(new Date());
        vaccDateElement.clearFocusOnClick();
        addElement(vaccDateElement);

        setDefaultSubmitButton(next);
    }

    /**
     * Strips any NotEmptyValidator left from a previous call, then adds one to the number field
     * that must be filled for the current account and form type. For clinic accounts a blank
     * vaccination number makes the chip required, so both blank fails on chip. A filled
     * vaccination number makes the vaccination number the required field and clears any old chip
     * error.
     */
    @Override
    public boolean isValid() {
        getElement("aChipNumber").removeValidator(NotEmptyValidator.class.getName());
        getElement("aVaccNumber").removeValidator(NotEmptyValidator.class.getName());

        if (App.getInstance().isClinicAccountType(getContext())) {
            if (aVaccNumber.getText().toString().trim().equals("")) {
                aVaccNumber.setError(null);
                getElement("aChipNumber").addValidator(new NotEmptyValidator(getContext().getResources().getString(R.string.field_is_required)));
            } else {
                aChipNumber.setError(null);
                getElement("aVaccNumber").addValidator(new NotEmptyValidator(getContext().getResources().getString(R.string.field_is_required)));
            }
        } else {
            if (AnimalForm.getInstance().getFormType() == 0) {
                // For non-clinic accounts the number box that setType hid is emptied, so no
                // leftover text from it remains next to the visible field.
                aChipNumber.setText("");
                aVaccNumber.setError(null);
                getElement("aVaccNumber").addValidator(new NotEmptyValidator(getContext().getResources().getString(R.string.field_is_required)));
            } else {
                aVaccNumber.setText("");
                aVaccNumber.setError(null);
                getElement("aChipNumber").addValidator(new NotEmptyValidator(getContext().getResources().getString(R.string.field_is_required)));
            }
        }

        return super.isValid();
    }

    private void bindView(View bindView) {
        chipBox = (LinearLayout) bindView.findViewById(R.id.chipBox);
        vaccBox = (LinearLayout) bindView.findViewById(R.id.vaccBox);
        vaccGraphic = (ImageView) bindView.findViewById(R.id.vaccGraphic);
        chipGraphic = (ImageView) bindView.findViewById(R.id.chipGraphic);
        headerText = (TextView) bindView.findViewById(R.id.headerText);
        aChipNumber = (EditText) bindView.findViewById(R.id.aChipNumber);
        aVaccNumber = (EditText) bindView.findViewById(R.id.aVaccNumber);
        vaccDate = (EditText) bindView.findViewById(R.id.vaccDate);
        next = (Button) bindView.findViewById(R.id.next);
        bigMargin = (int) bindView.getResources().getDimension(R.dimen.big_margin);
    }

}
