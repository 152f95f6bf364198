/*
 * Single-method callback that receives one String, so a lambda can implement it.
 */
package eu.lanremex.mobile.requests.volley.interfaces;

public interface AsyncStringObject {

    void processData(String string);
}
