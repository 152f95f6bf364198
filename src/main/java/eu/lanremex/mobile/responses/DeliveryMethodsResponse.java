/*
 * Wraps a list of DeliveryMethod entries in a public field with a setter and getter, plus the
 * inherited message.
 */
package eu.lanremex.mobile.responses;

import eu.lanremex.mobile.entities.DeliveryMethod;

import java.util.ArrayList;

public class DeliveryMethodsResponse extends AbstractResponse {

    public ArrayList<DeliveryMethod> deliveryMethods;

    public void setDeliveryMethods(ArrayList<DeliveryMethod> deliveryMethods) {
        this.deliveryMethods = deliveryMethods;
    }

    /**
     * Returns null if the list was never set, so a caller that iterates it needs a null check
     * first.
     */
    public ArrayList<DeliveryMethod> getDeliveryMethods() {
        return deliveryMethods;
    }
}
