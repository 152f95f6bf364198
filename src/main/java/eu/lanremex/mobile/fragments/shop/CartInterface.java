/*
 * Contract for a cart screen: building its list, refreshing the price, and handling the next
 * button.
 */
package eu.lanremex.mobile.fragments.shop;

public interface CartInterface {
    public void loadCart();

    public Runnable getOnCartValueChangedListener();

    public void setOnNextClickListener();
}
