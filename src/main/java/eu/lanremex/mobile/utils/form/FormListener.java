/*
 * Callback with no arguments, run by AbstractForm after validation passes or fails.
 */
package eu.lanremex.mobile.utils.form;

public interface FormListener {
    public void run();
}
