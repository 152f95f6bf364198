package eu.lanremex.mobile.dialogs;

import android.view.View;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.forms.ShippingAddressForm;

/**
 * The shipping-address dialog (layout dialog_address); the shop and gift-shop dialogs create its form and
 * keep the address in their cart.
 */
public abstract class AddressDialog extends DialogFragment {

    protected ShippingAddressForm shippingAddressForm;
    protected Button cancelBtn;

    /**
     * Subclasses call this after inflating dialog_address. Only the cancel button is bound here.
     */
    protected void bindView(View view) {
        cancelBtn = view.findViewById(R.id.cancelBtn);
    }
}
