/*
 * Wraps a SwitchCompat as a form element whose value is the string "1" or "0"; validation errors
 * are not shown.
 */
package eu.lanremex.mobile.utils.form.elements;

import androidx.appcompat.widget.SwitchCompat;

import eu.lanremex.mobile.utils.form.AbstractElement;

/**
 * A switch sent as "1" (on) or "0" (off).
 */
public class SwitchFormElement extends AbstractElement {
    SwitchCompat element;

    @Override
    public SwitchCompat getElement() {
        return element;
    }

    public SwitchFormElement(SwitchCompat element) {
        this.element = element;
    }

    @Override
    public String getValue() {
        return element.isChecked() ? "1" : "0";
    }

    @Override
    public void setValue(String value) {
        // Only the exact string "1" turns the switch on; null, "true" and " 1" all turn it off.
        element.setChecked("1".equals(value));
    }

    @Override
    public void setError(String errMessage) {
    }
}
