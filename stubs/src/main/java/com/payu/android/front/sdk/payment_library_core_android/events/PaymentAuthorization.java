// Stand-in for the PayU Android SDK (no registry serves it), written from the app's calls only.
package com.payu.android.front.sdk.payment_library_core_android.events;

public enum PaymentAuthorization {
    PAY_BY_LINK
}
