/*
 * Contract giving each form element its view, string value and error display.
 */
package eu.lanremex.mobile.utils.form;

import android.view.View;

interface ElementInterface {
    public View getElement();
    public void setValue(String value);
    public String getValue();
    public void setError(String value);
}
