/*
 * Single-method callback that receives one Order object, so a lambda can implement it.
 */
package eu.lanremex.mobile.requests.volley.interfaces;

import eu.lanremex.mobile.entities.Order;

public interface AsyncOrderObject {

    void processData(Order order);
}
