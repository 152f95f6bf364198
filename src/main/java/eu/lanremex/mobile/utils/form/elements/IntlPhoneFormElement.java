/*
 * Wraps an IntlPhoneInput as a form field whose value is read and written through the input. Null
 * is written as an empty number, and errors are shown on the TextInputLayout passed in as the
 * container.
 */
package eu.lanremex.mobile.utils.form.elements;

import com.google.android.material.textfield.TextInputLayout;

import eu.lanremex.mobile.utils.form.AbstractElement;

import net.rimoto.intlphoneinput.IntlPhoneInput;

public class IntlPhoneFormElement extends AbstractElement {
    IntlPhoneInput element;
    TextInputLayout container;

    @Override
    public IntlPhoneInput getElement() {
        return element;
    }

    public void setElement(final IntlPhoneInput element) {
        this.element = element;
    }

    public IntlPhoneFormElement(IntlPhoneInput element, TextInputLayout phoneContainer) {
        this.element = element;
        this.container = phoneContainer;
    }
    @Override
    public String getValue()
    {
        return element.getNumber();
    }
    @Override
    public void setValue(String value)
    {
        element.setNumber(value==null?"": value);
    }
    @Override
    public void setError(String errMessage)
    {
        container.setError(errMessage);
    }

}
