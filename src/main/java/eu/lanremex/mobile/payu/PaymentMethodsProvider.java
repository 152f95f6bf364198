/*
 * Supplies the PayU payment chooser with its list of methods by fetching them from the backend.
 * providePaymentMethods sends a request, and its success listener turns each pay-by-link in the
 * answer into a PaymentMethod and hands the whole list to the chooser's callback. The list is
 * delivered only when the answer reports success.
 */
package eu.lanremex.mobile.payu;

import android.content.Context;

import com.payu.android.front.sdk.payment_library_payment_chooser.payment_method.external.listener.PaymentMethodActions;
import com.payu.android.front.sdk.payment_library_payment_methods.model.PaymentMethod;

import eu.lanremex.mobile.http.HttpRequest;
import eu.lanremex.mobile.http.ResponseListener;
import eu.lanremex.mobile.requests.PayuRequests;
import eu.lanremex.mobile.responses.PayuResponse;
import eu.lanremex.mobile.responses.payu.entities.PayuPaymentMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * The PayU payment methods the chooser offers (named in the manifest): the pay-by-links of api/payu/.
 */
public class PaymentMethodsProvider extends PaymentMethodActions {

    public PaymentMethodsProvider(Context context) {
        super(context);
    }

    @Override
    public void providePaymentMethods(PaymentMethodsCallback callback) {
        // The context field is inherited from PaymentMethodActions and set by the constructor's
        // super call.
        HttpRequest request = new PayuRequests(context).getPaymentMethods();
        request.setSuccessResponseListener(new ResponseListener() {
            @Override
            public void run() {
                if (getResponse().isSuccess()) {
                    List<PaymentMethod> methods = new ArrayList<>();
                    for (PayuPaymentMethod link : ((PayuResponse) getResponse().getData()).getPaymentMethods().getPayByLinks()) {
                        // Each link becomes a method of type "PBL" with the link's value, name and
                        // brand image URL, in the order the answer lists them.
                        methods.add(new PaymentMethod("PBL", link.getValue(), link.getName(), link.getBrandImageUrl()));
                    }
                    callback.onFetched(methods);
                }
            }
        });
        request.execute();
    }
}
