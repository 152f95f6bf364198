// Stand-in for the PayU Android SDK (no registry serves it), written from the app's calls only.
package com.payu.android.front.sdk.payment_library_payment_methods.model;

/**
 * A payment method the app gives the chooser: its PayU type (e.g. PBL, CARD), value (bank code or card token)
 * and name. The stand-in shows no images, so the brand image plays no part.
 */
public class PaymentMethod {
    private final String paymentType;
    private final String value;
    private final String name;

    public PaymentMethod(String paymentType, String value, String name, String brandImageUrl) {
        this.paymentType = paymentType;
        this.value = value;
        this.name = name;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }
}
