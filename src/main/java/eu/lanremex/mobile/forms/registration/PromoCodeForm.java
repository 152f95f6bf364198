/*
 * Empty class with no fields or methods, so it holds no logic.
 */
package eu.lanremex.mobile.forms.registration;

public class PromoCodeForm {
}
