/*
 * Holds one Order, a list of OrderItem entries under products, a list of Order objects, a sig
 * string and a boxed couldAutopay flag. Every field is public and also has a setter and getter.
 * Nothing here computes or checks values, so unset fields are simply null.
 */
package eu.lanremex.mobile.responses;

import eu.lanremex.mobile.entities.Order;
import eu.lanremex.mobile.entities.OrderItem;

import java.util.ArrayList;

public class OrderResponse extends AbstractResponse {

    /**
     * Independent of orders; nothing here requires this order to be one of the entries in that
     * list.
     */
    public Order order;
    /**
     * Holds OrderItem elements, not Order, unlike the orders list below.
     */
    public ArrayList<OrderItem> products;
    public ArrayList<Order> orders;
    public String sig;
    /**
     * A boxed Boolean that is null when unset, and unboxing it in a condition then throws
     * NullPointerException.
     */
    public Boolean couldAutopay;

    public void setCouldAutopay(Boolean couldAutopay) {
        this.couldAutopay = couldAutopay;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public void setOrders(ArrayList<Order> orders) {
        this.orders = orders;
    }

    public void setProducts(ArrayList<OrderItem> products) {
        this.products = products;
    }

    public void setSig(String sig) {
        this.sig = sig;
    }

    public Order getOrder() {
        return order;
    }

    public ArrayList<OrderItem> getProducts() {
        return products;
    }

    public ArrayList<Order> getOrders() {
        return orders;
    }

    public String getSig() {
        return sig;
    }

    public Boolean getCouldAutopay() {
        return couldAutopay;
    }
}
