/*
 * Holds one list of PayU payment methods under payByLinks. The public field and its accessors
 * refer to the same list, which stays null until set.
 */
package eu.lanremex.mobile.responses.payu;

import eu.lanremex.mobile.responses.payu.entities.PayuPaymentMethod;

import java.util.ArrayList;

public class PaymentMethods {
    public ArrayList<PayuPaymentMethod> getPayByLinks() {
        return payByLinks;
    }

    public void setPayByLinks(final ArrayList<PayuPaymentMethod> payByLinks) {
        this.payByLinks = payByLinks;
    }

    public ArrayList<PayuPaymentMethod> payByLinks;
}
