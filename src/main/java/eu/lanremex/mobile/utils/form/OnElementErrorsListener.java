/*
 * Abstract base for element error listeners; subclasses implement onError to receive validation
 * messages.
 */
package eu.lanremex.mobile.utils.form;

public abstract class OnElementErrorsListener implements OnElementErrorsListenerInterface {
}
