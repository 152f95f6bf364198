package eu.lanremex.mobile.utils.form;

/**
 * Requires each form to provide a no-argument init method.
 */
interface FormInterface {
    public void init();
}
