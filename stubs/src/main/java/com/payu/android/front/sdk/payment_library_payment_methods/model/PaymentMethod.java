// Stand-in for the PayU Android SDK (no registry serves it), written from the app's calls only.
package com.payu.android.front.sdk.payment_library_payment_methods.model;

/**
 * A payment method picked in the chooser: its PayU type (e.g. PBL, CARD) and value (bank code or card token).
 */
public class PaymentMethod {
    private final String paymentType;
    private final String value;

    public PaymentMethod(String paymentType, String value) {
        this.paymentType = paymentType;
        this.value = value;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public String getValue() {
        return value;
    }
}
