/*
 * Declares the two calls a product screen implements: loading its description and setting its
 * texts.
 */
package eu.lanremex.mobile.fragments.shop;

public interface ProductInterface {
    void loadDescription();
    void setTexts();
}
