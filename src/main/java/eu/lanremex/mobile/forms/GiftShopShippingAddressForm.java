/*
 * Shipping address form variant that shows the country picker and prefills itself from the gift
 * shop cart's stored shipping address.
 */
package eu.lanremex.mobile.forms;

import android.content.Context;
import android.view.View;

import eu.lanremex.mobile.models.GiftShopCart;

public class GiftShopShippingAddressForm extends ShippingAddressForm {

    public GiftShopShippingAddressForm(View view, Context context) {
        super(view, context);

        this.country.setVisibility(View.VISIBLE);
        this.countrySpinnerLabel.setVisibility(View.VISIBLE);
    }

    @Override
    public void loadValues() {
        // Leaves the fields untouched when the cart holds no shipping address.
        if(GiftShopCart.getInstance().getShippingAddress() != null)
            this.populate(GiftShopCart.getInstance().getShippingAddress().getValues());
    }
}
