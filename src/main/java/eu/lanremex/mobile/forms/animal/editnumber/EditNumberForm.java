/*
 * Builds a one-step form for entering either a vaccination number with its date or a chip number,
 * choosing between them by the form type held in the AnimalFormEditNumber singleton. The
 * constructor binds the widgets, stores the context, then calls setType to show only the matching
 * block and header, and init to register validated elements for that same block. setType and init
 * each read the type on their own, so the singleton's type must be set before construction and
 * stay the same between the two calls. Type 0 selects the vaccination block and any other value
 * selects the chip block.
 */
package eu.lanremex.mobile.forms.animal.editnumber;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.forms.AnimalFormEditNumber;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.utils.form.AbstractForm;
import eu.lanremex.mobile.utils.form.FormListener;
import eu.lanremex.mobile.utils.form.elements.DateFormElement;
import eu.lanremex.mobile.utils.form.elements.EditTextFormElement;
import eu.lanremex.mobile.utils.validators.ChipNumberValidator;
import eu.lanremex.mobile.utils.validators.NotEmptyValidator;
import eu.lanremex.mobile.utils.validators.VaccNumberValidator;

import java.util.Date;

public class EditNumberForm extends AbstractForm {
    private TextView headerText;
    private EditText aVaccNumber;
    private EditText aChipNumber;
    private EditText vaccDate;
    private Button next;
    private LinearLayout chipBox;
    private LinearLayout vaccBox;
    private ImageView vaccGraphic;
    private ImageView chipGraphic;
    /**
     * Pixel size of the big_margin dimension, read in bindView by casting the float dimension to
     * int.
     */
    private int bigMargin;

    /**
     * Shows the correct_fields text as a toast, and reads this.context only when the lambda runs,
     * so it uses whatever context the field holds at that moment.
     */
    protected FormListener onIsNotValidListener = () -> App.getInstance().defaultToast(this.context, App.getInstance().getResources().getString(R.string.correct_fields));
    protected Context context;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * bindView must run first because setType uses the bound views, and the context must be stored
     * before setType because getContext() supplies the header strings.
     */
    public EditNumberForm(View view, Context context) {
        bindView(view);
        this.context = context;
        setType();
        init();
    }

    public void setType() { // 0 -> vaccination number, otherwise chip number
        // All four boxes and graphics are hidden first, so only the pair chosen below ends up
        // visible.
        chipBox.setVisibility(View.GONE);
        vaccBox.setVisibility(View.GONE);
        vaccGraphic.setVisibility(View.GONE);
        chipGraphic.setVisibility(View.GONE);
        // Sets only the top padding of the vaccination box to 0 and keeps its left, right and
        // bottom padding.
        vaccBox.setPadding(vaccBox.getPaddingLeft(), 0, vaccBox.getPaddingRight(), vaccBox.getPaddingBottom());

        if (AnimalFormEditNumber.getInstance().getFormType() == 0) {
            headerText.setText(getContext().getResources().getString(R.string.enter_vacc_number));
            vaccBox.setVisibility(View.VISIBLE);
            vaccGraphic.setVisibility(View.VISIBLE);
        } else {
            headerText.setText(getContext().getResources().getString(R.string.enter_chip_number));
            chipBox.setVisibility(View.VISIBLE);
            chipGraphic.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void init() {
        // The vaccination number must be non-empty and pass VaccNumberValidator, and the date must
        // be non-empty, giving two elements in this branch against one in the chip branch.
        if (AnimalFormEditNumber.getInstance().getFormType() == 0) {
            //vaccination number
            EditTextFormElement vaccNumber = new EditTextFormElement(aVaccNumber);
            vaccNumber.addValidator(new NotEmptyValidator(getContext().getResources().getString(R.string.field_is_required)));
            vaccNumber.addValidator(new VaccNumberValidator(context.getResources().getString(R.string.invalid_vacc_number)));
            vaccNumber.setValidateOnBlur(true);
            // Sends focus from the number field to the date field, so the two are filled in that
            // order.
            vaccNumber.setNextFocus(vaccDate, false);
            addElement(vaccNumber);

            //vaccination date
            DateFormElement vaccDateElement = new DateFormElement(context, vaccDate);
            // The latest allowed date is the moment init runs, so a vaccination date cannot be
            // later than when the form was built.
            vaccDateElement.setMaxDate(new Date());
            vaccDateElement.clearFocusOnClick();
            vaccDateElement.addValidator(new NotEmptyValidator(context.getResources().getString(R.string.field_is_required)));
            addElement(vaccDateElement);
        } else {
            //chip number
            EditTextFormElement chipNumber = new EditTextFormElement(aChipNumber);
            chipNumber.addValidator(new NotEmptyValidator(getContext().getResources().getString(R.string.field_is_required)));
            chipNumber.addValidator(new ChipNumberValidator(context.getResources().getString(R.string.invalid_chip_number)));
            chipNumber.setValidateOnBlur(true);
            addElement(chipNumber);
        }

        // Hands the next button to the base form as its submit control, for whichever branch ran.
        setDefaultSubmitButton(next);
    }


    private void bindView(View view) {
        chipBox = view.findViewById(R.id.chipBox);
        vaccBox = view.findViewById(R.id.vaccBox);
        vaccGraphic = view.findViewById(R.id.vaccGraphic);
        chipGraphic = view.findViewById(R.id.chipGraphic);
        headerText = view.findViewById(R.id.headerText);
        aChipNumber = view.findViewById(R.id.aChipNumber);
        aVaccNumber = view.findViewById(R.id.aVaccNumber);
        vaccDate = view.findViewById(R.id.vaccDate);
        next = view.findViewById(R.id.next);

        bigMargin = (int) view.getContext().getResources().getDimension(R.dimen.big_margin);
    }
}
