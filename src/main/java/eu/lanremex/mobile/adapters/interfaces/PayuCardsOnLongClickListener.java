/*
 * Long-press callback receiving the pressed PayuTokens item and its list position.
 */
package eu.lanremex.mobile.adapters.interfaces;

import eu.lanremex.mobile.responses.payu.entities.PayuTokens;

public interface PayuCardsOnLongClickListener {

    void processLongClick(PayuTokens pt, Integer position);
}
