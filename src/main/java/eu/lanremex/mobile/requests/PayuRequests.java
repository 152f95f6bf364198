/*
 * Builds HttpRequest objects for the PayU endpoint, each set to parse its reply as a JsonResponse
 * of PayuResponse. getMainRequest creates a fresh request from the current context and sets that
 * response type. The public builders then add the URL, method and parameters and return the
 * request to the caller.
 */
package eu.lanremex.mobile.requests;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import eu.lanremex.mobile.http.HttpRequest;
import eu.lanremex.mobile.http.JsonResponse;
import eu.lanremex.mobile.responses.PayuResponse;
import eu.lanremex.mobile.utils.KeyValue;

import java.lang.reflect.Type;

public class PayuRequests {
  /**
   * Query key that picks a sub-operation on a shared endpoint. ShopRequests.getPaymentTypes reuses
   * it under the same key.
   */
  public static final String SUB_PARAM = "sub";

  Context context;

  public Context getContext() {
    return context;
  }

  public void setContext(Context context) {
    this.context = context;
  }

  public PayuRequests(Context context) {
    this.context = context;
  }

  public HttpRequest getPaymentMethods() {
    HttpRequest req = this.getMainRequest();
    req.setUrl("https://www.petcare.example/api/payu/");
    req.addQueryParam(new KeyValue(SUB_PARAM, "paymentMethods"));
    return req;
  }

  /**
   * paymentMethodType and autopay must be non-null, because the equals call and the unboxing in
   * the ternary would throw. "CARD" is sent as "CARD_TOKEN", and autopay is "1" only for that
   * token type. For example, ("CARD", true) sends CARD_TOKEN and "1", and any other type with true
   * sends "0".
   */
  public HttpRequest createOrder(String orderId, String paymentMethodType, String paymentMethodValue, Boolean autopay) {
    String realPaymentMethodType = paymentMethodType;
    if (paymentMethodType.equals("CARD")) {
      realPaymentMethodType = "CARD_TOKEN";
    }
    HttpRequest req = this.getMainRequest();
    req.setUrl("https://www.petcare.example/api/payu/");
    req.setMethod("POST");
    req.addParam(new KeyValue("orderId", orderId));
    req.addParam(new KeyValue("paymentMethodType", realPaymentMethodType));
    req.addParam(new KeyValue("paymentMethodValue", paymentMethodValue));
    req.addParam(new KeyValue("autopay", autopay && realPaymentMethodType.equals("CARD_TOKEN") ? "1" : "0"));
    return req;
  }

  protected HttpRequest getMainRequest() {
    HttpRequest req = new HttpRequest(this.getContext());
    Type responseType = new TypeToken<JsonResponse<PayuResponse>>(){}.getType();
    req.setResponseType(responseType);
    return req;
  }
}
