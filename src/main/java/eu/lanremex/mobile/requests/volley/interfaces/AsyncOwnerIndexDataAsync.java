/*
 * Single-method callback that receives an OwnerVerificationIndexDataResponse, so a lambda can
 * implement it.
 */
package eu.lanremex.mobile.requests.volley.interfaces;

import eu.lanremex.mobile.responses.OwnerVerificationIndexDataResponse;

public interface AsyncOwnerIndexDataAsync {

    void processData(OwnerVerificationIndexDataResponse result);
}
