/*
 * Wraps an EditText as a form field whose value is its current text; errors use the EditText's own
 * error display.
 */
package eu.lanremex.mobile.utils.form.elements;

import android.widget.EditText;

import eu.lanremex.mobile.utils.form.AbstractElement;

public class EditTextFormElement extends AbstractElement {
    EditText element;

    @Override
    public EditText getElement() {
        return element;
    }

    public void setElement(final EditText element) {
        this.element = element;
    }

    public EditTextFormElement(EditText element) {
        this.element = element;
    }

    @Override
    public String getValue()
    {
        return element.getText().toString();
    }


    @Override
    public void setValue(String value)
    {
        // Null clears the field to an empty string.
        element.setText(value == null ? "" : value);
    }

    @Override
    public void setError(String errMessage)
    {
        element.setError(errMessage);
    }
    /**
     * The field can still take focus, but the soft keyboard no longer appears.
     */
    public void disableKeyboard()
    {
        getElement().setShowSoftInputOnFocus(false);
    }
}
