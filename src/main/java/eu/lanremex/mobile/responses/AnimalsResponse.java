/*
 * Bundles a list of Animal objects with a long price, an order id, a sig string and a paid flag.
 * It also holds a default registration type, a Classified and a flag for showing expired info.
 * Every field has a setter and getter, and all fields except animals are public, so they can also
 * be read or written directly. No method here checks or relates the values to one another.
 */
package eu.lanremex.mobile.responses;

import eu.lanremex.mobile.entities.Animal;
import eu.lanremex.mobile.entities.Classified;

import java.util.ArrayList;

public class AnimalsResponse extends AbstractResponse {

    /**
     * Package-private, unlike the other fields, so code outside this package must go through
     * getAnimals and setAnimals.
     */
    ArrayList<Animal> animals;
    /**
     * A primitive long reads as 0 when never set, so an unset price cannot be told apart from
     * zero.
     */
    public long price;
    public String orderId;
    public String sig;
    /**
     * Defaults to false when never set, as does showExpiredInfo.
     */
    public boolean paid;
    public String defaultRegistrationType;
    public Classified classified;
    public boolean showExpiredInfo;

    public void setAnimals(ArrayList<Animal> animals) {
        this.animals = animals;
    }

    public void setClassified(Classified classified) {
        this.classified = classified;
    }

    public void setDefaultRegistrationType(String defaultRegistrationType) {
        this.defaultRegistrationType = defaultRegistrationType;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public void setShowExpiredInfo(boolean showExpiredInfo) {
        this.showExpiredInfo = showExpiredInfo;
    }

    public void setSig(String sig) {
        this.sig = sig;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes the caller makes show up
     * through this object.
     */
    public ArrayList<Animal> getAnimals() {
        return animals;
    }

    public long getPrice() {
        return price;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSig() {
        return sig;
    }

    public boolean isPaid() {
        return paid;
    }

    public String getDefaultRegistrationType() {
        return defaultRegistrationType;
    }

    public Classified getClassified() {
        return classified;
    }

    public boolean isShowExpiredInfo() {
        return showExpiredInfo;
    }
}
