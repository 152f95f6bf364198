/*
 * Has the same shape as AsyncStringObject but is a separate type, so an implementation of one
 * cannot be passed where the other is expected.
 */
package eu.lanremex.mobile.requests.volley.interfaces;

public interface AsyncStringResponse {

    void processData(String response);
}
