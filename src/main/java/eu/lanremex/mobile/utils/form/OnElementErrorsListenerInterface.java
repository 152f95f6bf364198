/*
 * Callback that receives the failing validator's error message from AbstractElement.isValid.
 */
package eu.lanremex.mobile.utils.form;

interface OnElementErrorsListenerInterface {
    public void onError(String s);
}
