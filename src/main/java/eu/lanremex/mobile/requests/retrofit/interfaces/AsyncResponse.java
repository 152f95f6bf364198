/*
 * Single-method callback through which the repositories hand back a parsed response or null.
 */
package eu.lanremex.mobile.requests.retrofit.interfaces;

import eu.lanremex.mobile.responses.AbstractResponse;

public interface AsyncResponse {

    void processData(AbstractResponse data);

}
