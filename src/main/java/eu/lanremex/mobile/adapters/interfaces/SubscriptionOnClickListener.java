/*
 * Callback receiving the tapped GiftshopProduct and its list position.
 */
package eu.lanremex.mobile.adapters.interfaces;

import eu.lanremex.mobile.entities.GiftshopProduct;

public interface SubscriptionOnClickListener {

    void processOnClick(GiftshopProduct giftshopProduct, Integer position);
}
