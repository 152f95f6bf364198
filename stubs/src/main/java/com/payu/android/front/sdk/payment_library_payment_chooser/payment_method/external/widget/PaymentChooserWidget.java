// Stand-in for the PayU Android SDK (no registry serves it), written from the app's calls only.
package com.payu.android.front.sdk.payment_library_payment_chooser.payment_method.external.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.payu.android.front.sdk.payment_library_payment_methods.model.PaymentMethod;

/**
 * The SDK's payment-method chooser. The stand-in has no list of PayU methods to show: nothing is selected
 * until setPaymentMethod stands for the user's pick (tests), and cleanPaymentMethods drops the pick.
 */
public class PaymentChooserWidget extends View {
    private PaymentMethod paymentMethod;

    public PaymentChooserWidget(Context context) {
        super(context);
    }

    public PaymentChooserWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPaymentMethod(PaymentMethod paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void cleanPaymentMethods() {
        paymentMethod = null;
    }

    public boolean isPaymentMethodSelected() {
        return paymentMethod != null;
    }

    public Selected getPaymentMethod() {
        return new Selected(paymentMethod);
    }

    public static class Selected {
        private final PaymentMethod value;

        Selected(PaymentMethod value) {
            this.value = value;
        }

        public PaymentMethod getValue() {
            return value;
        }
    }
}
