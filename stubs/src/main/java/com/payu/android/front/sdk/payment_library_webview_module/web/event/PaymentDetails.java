// Stand-in for the PayU Android SDK (no registry serves it), written from the app's calls only.
package com.payu.android.front.sdk.payment_library_webview_module.web.event;

import com.payu.android.front.sdk.payment_library_webview_module.web.authorization.WebPaymentStatus;

import java.io.Serializable;

/**
 * The outcome of a web payment, read from the result Intent by WebPaymentService.extractPaymentResult.
 */
public class PaymentDetails implements Serializable {
    private final WebPaymentStatus webPaymentStatus;

    public PaymentDetails(WebPaymentStatus webPaymentStatus) {
        this.webPaymentStatus = webPaymentStatus;
    }

    public WebPaymentStatus getWebPaymentStatus() {
        return webPaymentStatus;
    }
}
