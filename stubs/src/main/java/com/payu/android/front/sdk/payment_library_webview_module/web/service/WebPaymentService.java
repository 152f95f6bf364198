// Stand-in for the PayU Android SDK (no registry serves it), written from the app's calls only.
package com.payu.android.front.sdk.payment_library_webview_module.web.service;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.payu.android.front.sdk.payment_library_core_android.events.AuthorizationDetails;
import com.payu.android.front.sdk.payment_library_webview_module.web.authorization.WebPaymentStatus;
import com.payu.android.front.sdk.payment_library_webview_module.web.event.PaymentDetails;

/**
 * Opens the PayU link in the browser for a result under request code 501 (the app reads it in onActivityResult).
 * A browser gives back no payment outcome, so a payment started here is never reported as made: the result is
 * CANCEL_PAYMENT unless the result Intent itself carries a PaymentDetails (a test's own call).
 */
public class WebPaymentService {
    static final int REQUEST_CODE = 501;

    public static void pay(Activity activity, AuthorizationDetails authorizationDetails) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(authorizationDetails.getLink()));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static PaymentDetails extractPaymentResult(Intent data) {
        Object details = data == null ? null : data.getSerializableExtra(PaymentDetails.class.getName());
        return details instanceof PaymentDetails ? (PaymentDetails) details : new PaymentDetails(WebPaymentStatus.CANCEL_PAYMENT);
    }
}
