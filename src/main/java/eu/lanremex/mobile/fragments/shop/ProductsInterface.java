/*
 * Declares the calls a product-list screen provides: loading products, refreshing its indicator
 * and exposing an ActivityHelper.
 */
package eu.lanremex.mobile.fragments.shop;

import eu.lanremex.mobile.helpers.ActivityHelper;

public interface ProductsInterface {
    void loadProducts();
    void refreshIndicator();
    ActivityHelper getActivityHelper();
}
