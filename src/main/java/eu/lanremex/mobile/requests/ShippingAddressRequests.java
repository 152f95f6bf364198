/*
 * Builds requests to read and update the shipping address, each set to parse JsonResponse of
 * ShippingAddressResponse. Both builders start from getMainRequest, which binds the current
 * context and the response type. They differ only in URL, HTTP method and body parameters.
 */
package eu.lanremex.mobile.requests;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import eu.lanremex.mobile.http.HttpRequest;
import eu.lanremex.mobile.http.JsonResponse;
import eu.lanremex.mobile.responses.ShippingAddressResponse;
import eu.lanremex.mobile.utils.KeyValue;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ShippingAddressRequests {

    Context context;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public ShippingAddressRequests(Context context) {
        this.context = context;
    }

    public HttpRequest getShippingAddress() {
        HttpRequest req = this.getMainRequest();
        req.setUrl("https://www.petcare.example/api/shippingaddress/");
        return req;
    }

    /**
     * The id is appended to the base path, so id 12 targets .../shippingaddress/12. The caller's
     * params are added with addParams on a PUT.
     */
    public HttpRequest update(long id, ArrayList<KeyValue> params) {
        HttpRequest req = this.getMainRequest();
        req.setMethod("PUT");
        req.setUrl("https://www.petcare.example/api/shippingaddress/" + id);
        req.addParams(params);
        return req;
    }

    /**
     * The anonymous TypeToken subclass keeps the JsonResponse<ShippingAddressResponse> type
     * argument, which erasure would otherwise drop, so the parser gets the full generic type.
     */
    protected HttpRequest getMainRequest() {
        HttpRequest req = new HttpRequest(this.getContext());
        Type responseType = new TypeToken<JsonResponse<ShippingAddressResponse>>(){}.getType();
        req.setResponseType(responseType);
        return req;
    }
}
