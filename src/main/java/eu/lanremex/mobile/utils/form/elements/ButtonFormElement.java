/*
 * Adapts a plain Button to the form element contract. It exposes the button as its view but
 * carries no value and shows no error, so getValue always returns null and the setters do nothing.
 */
package eu.lanremex.mobile.utils.form.elements;

import android.widget.Button;

import eu.lanremex.mobile.utils.form.AbstractElement;

public class ButtonFormElement extends AbstractElement {
    Button element;

    @Override
    public Button getElement() {
        return element;
    }

    public void setElement(final Button element) {
        this.element = element;
    }

    public ButtonFormElement(Button element) {
        this.element = element;
    }

    @Override
    public String getValue()
    {
        return null;
    }

    @Override
    public void setValue(final String value) {

    }

    @Override
    public void setError(String errMessage)
    {
    }
}
