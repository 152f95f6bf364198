/*
 * Form element with no view that returns a stored value under a fixed name. Validation errors are
 * ignored.
 */
package eu.lanremex.mobile.utils.form.elements;

import android.view.View;

import eu.lanremex.mobile.utils.form.AbstractElement;

/**
 * A value sent with the form under a fixed name, with no view.
 */
public class HiddenFormElement extends AbstractElement {
    String name;
    String value;

    public HiddenFormElement(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public View getElement() {
        // Returns null because there is no view, so code calling getElement has to handle null.
        return null;
    }

    @Override
    public String getElementId() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public void setError(String errMessage) {
    }
}
