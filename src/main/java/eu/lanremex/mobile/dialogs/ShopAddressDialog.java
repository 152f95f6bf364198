/*
 * Edits the shop order's shipping address using ShopShippingAddressForm, with the fields and
 * bindView inherited from AddressDialog. Valid input replaces the address stored in Cart and tells
 * the parent FragmentShopShipping to redisplay it.
 */
package eu.lanremex.mobile.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.entities.ShippingAddress;
import eu.lanremex.mobile.forms.ShopShippingAddressForm;
import eu.lanremex.mobile.fragments.shop.FragmentShopShipping;
import eu.lanremex.mobile.models.Cart;
import eu.lanremex.mobile.utils.form.FormListener;

public class ShopAddressDialog extends AddressDialog {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_address, container, false);

        bindView(view);

        shippingAddressForm = new ShopShippingAddressForm(view, getContext());
        shippingAddressForm.setOnIsValidListener(onIsValidListener);
        cancelBtn.setOnClickListener(view1 -> {
            this.dismiss();
        });

        return view;
    }

    /**
     * Field initializers run at construction, so this listener exists before onCreateView passes
     * it to the form. The new address keeps the id of Cart's current shipping address, so Cart
     * must already hold a non-null address when this runs.
     */
    FormListener onIsValidListener = () -> {
        ShippingAddress address = new ShippingAddress();
        address.populateValues(shippingAddressForm.getData());
        address.setId(Cart.getInstance().getShippingAddress().getId());
        Cart.getInstance().setShippingAddress(address);
        ((FragmentShopShipping) getParentFragment()).loadShippingAddress();
        dismiss();
    };

}
