/*
 * Builds, without sending, one request asking the delivery-methods endpoint which methods serve a
 * post code; the answer is read as JsonResponse<DeliveryMethodsResponse>. Each new request gets
 * the context given to the constructor, or the one set later with setContext.
 */
package eu.lanremex.mobile.requests;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import eu.lanremex.mobile.http.HttpRequest;
import eu.lanremex.mobile.http.JsonResponse;
import eu.lanremex.mobile.responses.DeliveryMethodsResponse;
import eu.lanremex.mobile.utils.KeyValue;

import java.lang.reflect.Type;

public class DeliveryMethodsRequest {

    Context context;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public DeliveryMethodsRequest(Context context) {
        this.context = context;
    }

    /**
     * The delivery methods that reach the post code.
     */
    public HttpRequest getList(String postCode) {
        HttpRequest req = new HttpRequest(this.getContext());
        Type responseType = new TypeToken<JsonResponse<DeliveryMethodsResponse>>(){}.getType();
        req.setResponseType(responseType);
        req.setUrl("https://www.petcare.example/api/deliverymethods/");
        // The post code goes into the postCode query parameter exactly as passed.
        req.addQueryParam(new KeyValue("postCode", postCode));
        return req;
    }
}
