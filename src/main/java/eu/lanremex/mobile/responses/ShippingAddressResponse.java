/*
 * Wraps one ShippingAddress in a public field with a setter and getter, plus the inherited
 * message.
 */
package eu.lanremex.mobile.responses;

import eu.lanremex.mobile.entities.ShippingAddress;

public class ShippingAddressResponse extends AbstractResponse {

    public ShippingAddress address;

    public void setAddress(ShippingAddress address) {
        this.address = address;
    }

    public ShippingAddress getAddress() {
        return address;
    }
}
