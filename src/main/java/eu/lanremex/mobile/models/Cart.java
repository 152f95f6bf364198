/*
 * Holds one shared shopping cart for the app: shipping address, notes, payment type, delivery
 * method, parcel locker and the list of ordered items. Callers get the single instance from
 * getInstance and fill it with the setters and add. They read totals from countProducts,
 * getCartValue and getShippingValue, then call getData to flatten everything into key-value pairs
 * for a request. destroy drops the shared instance, so the next getInstance starts an empty cart.
 */
package eu.lanremex.mobile.models;

import android.util.Log;

import eu.lanremex.mobile.entities.DeliveryMethod;
import eu.lanremex.mobile.entities.InpostLocker;
import eu.lanremex.mobile.entities.OrderItem;
import eu.lanremex.mobile.entities.PaymentType;
import eu.lanremex.mobile.entities.ShippingAddress;
import eu.lanremex.mobile.utils.KeyValue;

import java.util.ArrayList;

public class Cart {
    protected ShippingAddress shippingAddress;
    protected String notes = "";
    /**
     * Type code of the selected payment; getShippingValue compares it with getType of each entry
     * in paymentTypes.
     */
    protected String paymentType;
    protected DeliveryMethod deliveryMethod;
    protected InpostLocker inpostLocker;
    protected ArrayList<PaymentType> paymentTypes;
    protected ArrayList<OrderItem> orderItems = new ArrayList<>();
    protected boolean isNip = false;

    public ShippingAddress getShippingAddress() {
        return shippingAddress;
    }

    public void setShippingAddress(ShippingAddress shippingAddress) {
        this.shippingAddress = shippingAddress;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public DeliveryMethod getDeliveryMethod() {
        return deliveryMethod;
    }

    public void setDeliveryMethod(DeliveryMethod deliveryMethod) {
        this.deliveryMethod = deliveryMethod;
    }

    public InpostLocker getInpostLocker() {
        return inpostLocker;
    }

    public void setInpostLocker(InpostLocker inpostLocker) {
        this.inpostLocker = inpostLocker;
    }

    public ArrayList<PaymentType> getPaymentTypes() {
        return paymentTypes;
    }

    public void setPaymentTypes(ArrayList<PaymentType> paymentTypes) {
        this.paymentTypes = paymentTypes;
    }

    public ArrayList<OrderItem> getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(ArrayList<OrderItem> orderItems) {
        this.orderItems = orderItems;
    }

    public boolean isNip() {
        return isNip;
    }

    public void setNip(boolean nip) {
        isNip = nip;
    }

    public static Cart instance;

    public static Cart getInstance() {
        if (instance == null) {
            instance = new Cart();
        }
        return instance;
    }

    /**
     * Merges a new item into an existing line when product id, price and animal id all match,
     * adding the quantities; otherwise the item is appended. For example, an existing line of
     * quantity 2 plus a matching item of quantity 3 leaves one line of quantity 5, and the passed
     * object is not kept.
     */
    public void add(OrderItem orderItem) {
        boolean bfound = false;
        for (OrderItem oi : orderItems) {
            if (oi.getProductId().equals(orderItem.getProductId()) && oi.getPrice().equals(orderItem.getPrice()) && ((oi.getAnimalId() != null && oi.getAnimalId().equals(orderItem.getAnimalId())) || oi.getAnimalId() == orderItem.getAnimalId())) {
                oi.setQuantity(Integer.parseInt(String.valueOf(oi.getQuantity() + orderItem.getQuantity())));
                bfound = true;
                break;
            }
        }
        if (!bfound) {
            orderItems.add(orderItem);
        }
    }

    /**
     * Only clears the static reference; code still holding the old cart keeps its contents.
     */
    public void destroy() {
        instance = null;
    }

    public long countProducts() {
        long ilosc = 0;
        for (OrderItem orderItem : orderItems) {
            ilosc += orderItem.getQuantity();
        }

        return ilosc;
    }

    /**
     * Sums quantity times price, with each price string parsed as a whole number; for example 2 ×
     * "1500" plus 1 × "250" gives 3250. A price that is not an integer string throws
     * NumberFormatException.
     */
    public long getCartValue() {
        long cartValue = 0;

        for (OrderItem oi : orderItems) {
            cartValue += oi.getQuantity() * Long.parseLong(oi.getPrice());
        }

        return cartValue;
    }

    /**
     * Returns the shipping cost of the payment type whose code equals the selected paymentType, or
     * 0 when none matches; if several match, the last one wins. paymentTypes must be set first
     * because the loop reads it directly.
     */
    public long getShippingValue() {
        long shippingValue = 0;
        for (PaymentType paymentType1 : paymentTypes) {
            if (paymentType1.getType().equals(paymentType)) {
                shippingValue = paymentType1.getShippingCost();
            }
        }
        return shippingValue;
    }

    /**
     * Returns the item total from getCartValue only; shipping is not added here.
     */
    public long getTotalValue() {
        long totalValue = getCartValue();


        return totalValue;
    }

    /**
     * Builds the request fields in a fixed order: notes, address text when an address is set,
     * payment type, each item under products[n][...] with n counting from 0, then delivery method,
     * locker details and the address JSON.
     */
    public ArrayList<KeyValue> getData() {
        ArrayList<KeyValue> keyValues = new ArrayList<>();
        keyValues.add(new KeyValue("notes", getNotes()));
        if (shippingAddress != null) {
            keyValues.add(new KeyValue("address", shippingAddress.buildAddress()));
        }
        keyValues.add(new KeyValue("paymentType", getPaymentType()));

        int pCounter = 0;
        for (OrderItem oi : orderItems) {
            keyValues.add(new KeyValue("products[" + pCounter + "][productId]", oi.getProductId()));
            keyValues.add(new KeyValue("products[" + pCounter + "][quantity]", String.valueOf(oi.getQuantity())));
            keyValues.add(new KeyValue("products[" + pCounter + "][animalId]", oi.getAnimalId()));
            pCounter++;
        }

        // Logs only the entries gathered so far, so the delivery, locker and addressParams fields
        // below never appear in the log.
        for (KeyValue kv : keyValues) 
            Log.d("xxx",kv.getKey()+" "+kv.getValue());
        
        
        if (getDeliveryMethod() != null) {
            keyValues.add(new KeyValue("deliveryMethodId", String.valueOf(getDeliveryMethod().getId())));

            // Locker fields are sent only when the delivery method flags lockers with 1 and a
            // locker has been picked.
            if (getDeliveryMethod().getInpostLocker()==1 && getInpostLocker() != null) {
                keyValues.add(new KeyValue("targetPoint", getInpostLocker().getName()));
                keyValues.add(new KeyValue("addressLine1", getInpostLocker().getAddress().getLine1()));
                keyValues.add(new KeyValue("addressLine2", getInpostLocker().getAddress().getLine2()));
                keyValues.add(new KeyValue("locationDescription", getInpostLocker().getLocation_description()));

            }
        }
        if (getShippingAddress() != null) {
            keyValues.add(new KeyValue("addressParams", getShippingAddress().buildJson()));
        }

        return keyValues;
    }
}
