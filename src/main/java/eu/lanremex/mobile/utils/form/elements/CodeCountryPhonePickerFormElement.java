/*
 * Joins a country code picker to a separate phone number EditText and exposes them as one form
 * field. The field's value is the full international number, written with a leading plus.
 */
package eu.lanremex.mobile.utils.form.elements;

import android.view.View;
import android.widget.EditText;

import com.hbb20.CountryCodePicker;

import eu.lanremex.mobile.utils.form.AbstractElement;

public class CodeCountryPhonePickerFormElement extends AbstractElement {
    CountryCodePicker picker;
    EditText phone;

    public CountryCodePicker getPicker() {
        return picker;
    }
    public void setPicker(final CountryCodePicker picker) {
        this.picker = picker;
    }

    public CodeCountryPhonePickerFormElement(CountryCodePicker picker, EditText phone) {
        this.picker = picker;
        this.phone = phone;
        // Registering the EditText lets the picker combine the typed digits with the chosen
        // country code; getValue and setValue depend on this link.
        picker.registerCarrierNumberEditText(phone);
    }
    @Override
    public View getElement() {
        return picker;
    }
    @Override
    public String getValue()
    {
        return picker.getFullNumberWithPlus();
    }
    @Override
    public void setValue(String value)
    {
        picker.setFullNumber(value == null ? "" : value);
    }

    @Override
    public void setError(String errMessage)
    {
        // Errors are shown on the EditText, since getElement returns the picker.
        phone.setError(errMessage);
    }
}
