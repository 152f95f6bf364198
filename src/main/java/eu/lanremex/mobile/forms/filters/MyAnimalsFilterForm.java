/*
 * Filters the user's animals by chip number, vaccination number and owner first and last name,
 * with OK as the submit button. The constructor binds the views and stores the context. init,
 * which the constructor does not call, registers the four text elements with AbstractForm.
 */
package eu.lanremex.mobile.forms.filters;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.utils.form.AbstractForm;
import eu.lanremex.mobile.utils.form.elements.EditTextFormElement;
import eu.lanremex.mobile.utils.validators.ChipNumberValidator;
import eu.lanremex.mobile.utils.validators.VaccNumberValidator;

public class MyAnimalsFilterForm extends AbstractForm {
    private EditText chipNumber;
    private EditText vaccNumber;
    private EditText oFirstName;
    private EditText oLastName;
    private Button okBtn;

    public Context getContext() {
        return context;
    }

    Context context;

    public MyAnimalsFilterForm(View view, Context context) {
        bindView(view);
        this.context = context;
    }

    @Override
    public void init() {
        // Chip and vaccination numbers each have a validator that runs on blur, with its message
        // read from the field's own context resources.
        EditTextFormElement chipNumberElement = new EditTextFormElement(this.chipNumber);
        chipNumberElement.addValidator(new ChipNumberValidator(this.chipNumber.getContext().getResources().getString(R.string.invalid_chip_number)));
        chipNumberElement.setValidateOnBlur(true);
        chipNumberElement.addDefaultFilters();
        this.addElement(chipNumberElement);

        EditTextFormElement vaccNumberElement = new EditTextFormElement(this.vaccNumber);
        vaccNumberElement.addValidator(new VaccNumberValidator(this.vaccNumber.getContext().getResources().getString(R.string.invalid_vacc_number)));
        vaccNumberElement.setValidateOnBlur(true);
        vaccNumberElement.addDefaultFilters();
        this.addElement(vaccNumberElement);

        // The name fields get no validator, only blur validation and the default filters.
        EditTextFormElement oFirstNameElement = new EditTextFormElement(this.oFirstName);
        oFirstNameElement.setValidateOnBlur(true);
        oFirstNameElement.addDefaultFilters();
        this.addElement(oFirstNameElement);

        EditTextFormElement oLastNameElement = new EditTextFormElement(this.oLastName);
        oLastNameElement.setValidateOnBlur(true);
        oLastNameElement.addDefaultFilters();
        this.addElement(oLastNameElement);

        this.setDefaultSubmitButton(this.okBtn);
    }

    private void bindView(View view) {
        // The chip and vaccination fields use the aChipNumber and aVaccNumber ids in this layout,
        // not chipNumber and vaccNumber as in the lost-and-found filter.
        this.chipNumber = (EditText) view.findViewById(R.id.aChipNumber);
        this.vaccNumber = (EditText) view.findViewById(R.id.aVaccNumber);
        this.oFirstName = (EditText) view.findViewById(R.id.oFirstName);
        this.oLastName = (EditText) view.findViewById(R.id.oLastName);
        this.okBtn = (Button) view.findViewById(R.id.okBtn);
    }
}
