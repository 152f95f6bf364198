/*
 * Builds, without sending, requests that read orders, and each answer is read as
 * JsonResponse<OrderResponse>. An order is fetched either by numeric id, or by an id string
 * together with its sig query parameter. The gift shop variants reuse those two lookups and add
 * the giftshop sub action, so each lookup comes in a plain form and a gift shop form.
 */
package eu.lanremex.mobile.requests;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import eu.lanremex.mobile.http.HttpRequest;
import eu.lanremex.mobile.http.JsonResponse;
import eu.lanremex.mobile.responses.OrderResponse;
import eu.lanremex.mobile.utils.KeyValue;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class OrdersRequests {

    /**
     * The signature's query parameter name and the sub value that selects gift shop orders.
     */
    public static final String SIG_PARAM = "sig";
    public static final String GIFTSHOP_SUB = "giftshop";

    Context context;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public OrdersRequests(Context context) {
        this.context = context;
    }

    public HttpRequest getAll(ArrayList<KeyValue> params) {
        HttpRequest req = this.getMainRequest();
        req.setUrl("https://www.petcare.example/api/orders/");
        req.addQueryParams(params);
        return req;
    }

    public HttpRequest getById(Long id) {
        HttpRequest req = this.getMainRequest();
        // A null id is concatenated as the text "null", giving .../orders/null.
        req.setUrl("https://www.petcare.example/api/orders/" + id);
        return req;
    }

    public HttpRequest getByIdAndSig(String orderId, String sig) {
        HttpRequest req = this.getMainRequest();
        req.setUrl("https://www.petcare.example/api/orders/" + orderId);
        req.addQueryParam(new KeyValue(SIG_PARAM, sig));
        return req;
    }

    public HttpRequest getGiftshopOrderById(Long id) {
        HttpRequest req = this.getById(id);
        req.addQueryParam(new KeyValue(PayuRequests.SUB_PARAM, GIFTSHOP_SUB));
        return req;
    }

    public HttpRequest getGiftshopOrderByIdAndSig(String orderId, String sig) {
        // The query carries sig first, then sub=giftshop, because getByIdAndSig adds its parameter
        // before this one.
        HttpRequest req = this.getByIdAndSig(orderId, sig);
        req.addQueryParam(new KeyValue(PayuRequests.SUB_PARAM, GIFTSHOP_SUB));
        return req;
    }

    protected HttpRequest getMainRequest() {
        HttpRequest req = new HttpRequest(this.getContext());
        Type responseType = new TypeToken<JsonResponse<OrderResponse>>(){}.getType();
        req.setResponseType(responseType);
        return req;
    }
}
