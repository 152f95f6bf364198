/*
 * Single-method callback that receives a PayuCardsResponse, so a lambda can implement it.
 */
package eu.lanremex.mobile.requests.volley.interfaces;

import eu.lanremex.mobile.responses.payu.PayuCardsResponse;

public interface AsyncPayuCardsResponse {

    void processData(PayuCardsResponse output);
}
