package eu.lanremex.mobile.payu;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.entities.PaymentType;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.models.PaymentTypes;

/**
 * PayU as a payment type of its own: the only one a user who is not logged in can pay the gift shop with.
 */
public class PayU {

    /**
     * Builds a new entry on each call. The name is read from the app's resources, so it follows
     * the current language.
     */
    public static PaymentType getPayuPayment() {
        String name = App.getInstance().getResources().getString(R.string.payu_payment);
        return new PaymentType(0, name, name, null, null, PaymentTypes.PAYU, 0L);
    }
}
