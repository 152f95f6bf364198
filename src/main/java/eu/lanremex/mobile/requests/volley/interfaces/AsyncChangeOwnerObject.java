/*
 * Single-method callback that receives a ChangeOwnerResponse, so a lambda can implement it.
 */
package eu.lanremex.mobile.requests.volley.interfaces;

import eu.lanremex.mobile.responses.ChangeOwnerResponse;

public interface AsyncChangeOwnerObject {

    void processData(ChangeOwnerResponse response);
}
