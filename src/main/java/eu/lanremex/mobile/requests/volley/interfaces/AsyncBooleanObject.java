/*
 * Single-method callback that hands one Boolean result to whatever implements it, so a lambda can
 * serve as the implementation.
 */
package eu.lanremex.mobile.requests.volley.interfaces;

public interface AsyncBooleanObject {

    void processData(Boolean bool);
}
