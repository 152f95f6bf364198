/*
 * Gift shop checkout variant of AddressDialog that reuses its layout binding, form field and
 * cancel button. When the GiftShopShippingAddressForm validates, its data becomes the cart's
 * shipping address and the parent FragmentGiftShopShipping reloads it. Cancelling before any
 * address exists sends the user back to the cart step.
 */
package eu.lanremex.mobile.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import eu.lanremex.mobile.GiftShopCartActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.mobile.entities.ShippingAddress;
import eu.lanremex.mobile.forms.GiftShopShippingAddressForm;
import eu.lanremex.mobile.fragments.shop.FragmentGiftShopCart;
import eu.lanremex.mobile.fragments.shop.FragmentGiftShopShipping;
import eu.lanremex.mobile.models.GiftShopCart;
import eu.lanremex.mobile.utils.form.FormListener;

public class GiftShopAddressDialog extends AddressDialog {

    /**
     * Runs once the form is valid. The id of any address already in the cart is copied onto the
     * new one, so an edit keeps the same id and a first entry gets a null id. The delivery method
     * is cleared every time the address is replaced. The dialog must be a child of
     * FragmentGiftShopShipping for the cast to hold.
     */
    FormListener onIsValidListener = new FormListener() {
        @Override
        public void run() {
            ShippingAddress shippingAddress = new ShippingAddress();
            shippingAddress.populateValues(shippingAddressForm.getData());
            shippingAddress.setId(GiftShopCart.getInstance().getShippingAddress() != null ? GiftShopCart.getInstance().getShippingAddress().getId() : null);
            GiftShopCart.getInstance().setShippingAddress(shippingAddress);
            GiftShopCart.getInstance().setDeliveryMethod(null);
            ((FragmentGiftShopShipping) getParentFragment()).loadShippingAddress();
            dismiss();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_address, container, false);
        bindView(view);
        shippingAddressForm = new GiftShopShippingAddressForm(view, getContext());
        shippingAddressForm.setOnIsValidListener(onIsValidListener);

        // If an address is already saved, cancelling just closes the dialog. If not, the host,
        // which must be a GiftShopCartActivity, goes back to step 1 and shows FragmentGiftShopCart
        // in contentContainer.
        cancelBtn.setOnClickListener(v -> {
            if (GiftShopCart.getInstance().getShippingAddress() != null) {
                dismiss();
            } else {
                ((GiftShopCartActivity) getActivity()).setCurrentStep(1);
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.contentContainer, new FragmentGiftShopCart());
                ft.commit();
            }
        });
        return view;
    }
}
