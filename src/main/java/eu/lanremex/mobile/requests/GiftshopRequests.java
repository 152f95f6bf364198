/*
 * Builds, without sending, requests to the gift shop endpoint, and getMainRequest makes each
 * answer read as JsonResponse<GiftshopResponse>. The product list and single product requests are
 * bases that the others extend: getCombination adds its query to getProduct's URL and
 * getChangeGallerySub adds its query to getProductsList's, and both name the action with
 * PayuRequests.SUB_PARAM. saveOrder posts the order's parameters to the collection URL.
 */
package eu.lanremex.mobile.requests;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import eu.lanremex.mobile.http.HttpRequest;
import eu.lanremex.mobile.http.JsonResponse;
import eu.lanremex.mobile.responses.GiftshopResponse;
import eu.lanremex.mobile.utils.KeyValue;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GiftshopRequests {

    Context context;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public GiftshopRequests(Context context) {
        this.context = context;
    }

    public HttpRequest getProductsList() {
        HttpRequest req = this.getMainRequest();
        req.setUrl("https://www.petcare.example/api/giftshop/");
        return req;
    }

    /**
     * The product with its attributes (shopAttrLinkersArray: "1" colours, "2" sizes) and its gallery.
     */
    public HttpRequest getProduct(long productId) {
        HttpRequest req = this.getMainRequest();
        req.setUrl("https://www.petcare.example/api/giftshop/" + productId);
        return req;
    }

    /**
     * The name and foundation id of the product in the chosen attributes (combinationId "id-id", "" without attributes).
     */
    public HttpRequest getCombination(long productId, String combinationId) {
        // Starts from getProduct, so the URL is .../giftshop/{productId} with sub=combination and
        // combinationId added; for example, product 7 with attribute ids 3 and 5 sends
        // combinationId=3-5.
        HttpRequest req = this.getProduct(productId);
        req.addQueryParam(new KeyValue(PayuRequests.SUB_PARAM, "combination"));
        req.addQueryParam(new KeyValue("combinationId", combinationId));
        return req;
    }

    public HttpRequest getChangeGallerySub(long shopAttrId) {
        // The gallery change targets the collection URL rather than a product's, and identifies
        // the attribute only by shopAttrId.
        HttpRequest req = this.getProductsList();
        req.addQueryParam(new KeyValue(PayuRequests.SUB_PARAM, "changeGallery"));
        req.addQueryParam(new KeyValue("shopAttrId", String.valueOf(shopAttrId)));
        return req;
    }

    public HttpRequest saveOrder(ArrayList<KeyValue> params) {
        HttpRequest req = this.getMainRequest();
        req.setUrl("https://www.petcare.example/api/giftshop/");
        req.setMethod("POST");
        req.addParams(params);
        return req;
    }

    protected HttpRequest getMainRequest() {
        HttpRequest req = new HttpRequest(this.getContext());
        Type responseType = new TypeToken<JsonResponse<GiftshopResponse>>(){}.getType();
        req.setResponseType(responseType);
        return req;
    }
}
