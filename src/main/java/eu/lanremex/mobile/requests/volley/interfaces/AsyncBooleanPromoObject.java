/*
 * Single-method callback that delivers a Boolean together with a PromoCode in one call.
 */
package eu.lanremex.mobile.requests.volley.interfaces;

import eu.lanremex.mobile.entities.PromoCode;

public interface AsyncBooleanPromoObject {

    void processData(Boolean bool, PromoCode promoCode);
}
