/*
 * Single-method callback that receives a whole list of GiftshopProduct items in one call.
 */
package eu.lanremex.mobile.requests.volley.interfaces;

import eu.lanremex.mobile.entities.GiftshopProduct;

import java.util.List;

public interface AsyncShopObject {
    void processData(List<GiftshopProduct> products);
}
