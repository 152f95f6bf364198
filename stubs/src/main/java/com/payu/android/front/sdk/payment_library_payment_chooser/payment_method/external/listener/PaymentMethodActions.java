// Stand-in for the PayU Android SDK (no registry serves it), written from the app's calls only.
package com.payu.android.front.sdk.payment_library_payment_chooser.payment_method.external.listener;

import android.content.Context;

import com.payu.android.front.sdk.payment_library_payment_methods.model.PaymentMethod;

import java.util.List;

/**
 * Where the chooser gets its payment methods from: a class of the app, named in the manifest's
 * <application> meta-data META_DATA and made through its (Context) constructor.
 */
public abstract class PaymentMethodActions {
    public static final String META_DATA = "payu_payment_methods_fully_qualified_name";

    protected final Context context;

    protected PaymentMethodActions(Context context) {
        this.context = context;
    }

    public abstract void providePaymentMethods(PaymentMethodsCallback callback);

    public interface PaymentMethodsCallback {
        void onFetched(List<PaymentMethod> paymentMethods);
    }
}
