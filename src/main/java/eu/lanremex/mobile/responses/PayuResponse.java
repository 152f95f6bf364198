/*
 * Pairs a PaymentMethods object with a PayuOrderResponse, each in a public field with a setter and
 * getter, plus the inherited message.
 */
package eu.lanremex.mobile.responses;

import eu.lanremex.mobile.responses.payu.PaymentMethods;
import eu.lanremex.mobile.responses.payu.PayuOrderResponse;

public class PayuResponse extends AbstractResponse {

    public PaymentMethods paymentMethods;
    /**
     * Typed PayuOrderResponse and separate from the inherited message field, so the two are read
     * through different getters.
     */
    public PayuOrderResponse response;

    public void setPaymentMethods(PaymentMethods paymentMethods) {
        this.paymentMethods = paymentMethods;
    }

    public void setResponse(PayuOrderResponse response) {
        this.response = response;
    }

    public PaymentMethods getPaymentMethods() {
        return paymentMethods;
    }

    public PayuOrderResponse getResponse() {
        return response;
    }
}
