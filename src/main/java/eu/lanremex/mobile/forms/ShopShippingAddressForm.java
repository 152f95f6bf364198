/*
 * Shipping-address form that fills its fields from the shipping address held by the Cart
 * singleton.
 */
package eu.lanremex.mobile.forms;

import android.content.Context;
import android.view.View;

import eu.lanremex.mobile.models.Cart;

public class ShopShippingAddressForm extends ShippingAddressForm {

    public ShopShippingAddressForm(final View view, final Context context) {
        super(view, context);
    }

    @Override
    public void loadValues() {
        // Runs from the superclass constructor. Cart must already hold a shipping address, because
        // it is dereferenced directly.
        populate(Cart.getInstance().getShippingAddress().getValues());
    }
}
