/*
 * Builds the shop requests: a single product, the product list, an order save and the payment
 * types. All four target the same shop URL base and use a response type of JsonResponse of
 * ShopResponse set in getMainRequest. Each builder changes only the path id, method, body
 * parameters or sub query.
 */
package eu.lanremex.mobile.requests;

import android.content.Context;

import com.google.common.reflect.TypeToken;

import eu.lanremex.mobile.http.HttpRequest;
import eu.lanremex.mobile.http.JsonResponse;
import eu.lanremex.mobile.responses.ShopResponse;
import eu.lanremex.mobile.utils.KeyValue;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ShopRequests implements ShopRequestInterface {

  Context context;

  public Context getContext() {
    return context;
  }

  public void setContext(Context context) {
    this.context = context;
  }

  public ShopRequests(Context context) {
    this.context = context;
  }

  /**
   * productId is appended to the path, so 7 targets .../shop/7.
   */
  public HttpRequest getProduct(long productId){
    HttpRequest req = this.getMainRequest();
    req.setUrl("https://www.petcare.example/api/shop/" + productId);
    return req;
  }

  public HttpRequest getProductsList(){
    HttpRequest req = this.getMainRequest();
    req.setUrl("https://www.petcare.example/api/shop/");
    return req;
  }

  /**
   * Uses the same URL as getProductsList. Only the POST method and the caller's body params set it
   * apart.
   */
  public HttpRequest saveOrder(ArrayList<KeyValue> params) {
    HttpRequest req = this.getMainRequest();
    req.setUrl("https://www.petcare.example/api/shop/");
    req.setMethod("POST");
    req.addParams(params);
    return req;
  }

  /**
   * Uses PayuRequests.SUB_PARAM, so the key is "sub" with the value "paymentTypes" on the plain
   * shop URL.
   */
  public HttpRequest getPaymentTypes() {
    HttpRequest req = this.getMainRequest();
    req.setUrl("https://www.petcare.example/api/shop/");
    req.addQueryParam(new KeyValue(PayuRequests.SUB_PARAM, "paymentTypes"));
    return req;
  }

  /**
   * Uses Guava's TypeToken instead of Gson's. Its getType also returns a java.lang.reflect.Type
   * that carries JsonResponse of ShopResponse.
   */
  protected HttpRequest getMainRequest() {
    HttpRequest req = new HttpRequest(this.getContext());
    Type responseType = new TypeToken<JsonResponse<ShopResponse>>(){}.getType();
    req.setResponseType(responseType);
    return req;
  }
}
