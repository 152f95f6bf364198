// Stand-in for the PayU Android SDK (no registry serves it), written from the app's calls only.
package com.payu.android.front.sdk.payment_library_payment_chooser.payment_method.external.widget;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.payu.android.front.sdk.payment_library_payment_chooser.payment_method.external.listener.PaymentMethodActions;
import com.payu.android.front.sdk.payment_library_payment_methods.model.PaymentMethod;

/**
 * The SDK's payment-method chooser: lists, one radio button each, the methods the app's PaymentMethodActions
 * (named in the manifest) gives it; a tap on one selects it, and cleanPaymentMethods drops the pick.
 */
public class PaymentChooserWidget extends RadioGroup {
    private PaymentMethod paymentMethod;

    public PaymentChooserWidget(Context context) {
        this(context, null);
    }

    public PaymentChooserWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            String actions = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString(PaymentMethodActions.META_DATA);
            ((PaymentMethodActions) Class.forName(actions).getConstructor(Context.class).newInstance(context))
                    .providePaymentMethods(methods -> {
                        for (PaymentMethod method : methods) {
                            RadioButton button = new RadioButton(context);
                            button.setText(method.getName());
                            button.setOnClickListener(view -> paymentMethod = method);
                            addView(button);
                        }
                    });
        } catch (PackageManager.NameNotFoundException | ReflectiveOperationException e) {
            throw new IllegalStateException("No PaymentMethodActions named in the manifest", e);
        }
    }

    public void cleanPaymentMethods() {
        paymentMethod = null;
        clearCheck();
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
