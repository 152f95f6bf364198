/*
 * Declares the shop request builders that ShopRequests implements, each returning a configured
 * HttpRequest.
 */
package eu.lanremex.mobile.requests;

import eu.lanremex.mobile.http.HttpRequest;
import eu.lanremex.mobile.utils.KeyValue;

import java.util.ArrayList;

public interface ShopRequestInterface {

  HttpRequest getProduct(long productId);

  HttpRequest getProductsList();

  HttpRequest saveOrder(ArrayList<KeyValue> params);

  HttpRequest getPaymentTypes();

}
