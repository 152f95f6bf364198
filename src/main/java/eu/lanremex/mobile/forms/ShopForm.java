/*
 * Holds a lazily created, shared list of order items and counts the products in it.
 */
package eu.lanremex.mobile.forms;

import eu.lanremex.mobile.entities.OrderItem;

import java.util.ArrayList;

public class ShopForm {

    static public ShopForm instance;
    protected ArrayList<OrderItem> orderItems;

    public ArrayList<OrderItem> getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(ArrayList<OrderItem> orderItems) {
        this.orderItems = orderItems;
    }


    public static ShopForm getInstance() {
        if(instance == null) {
            instance = new ShopForm();
        }
        return instance;
    }

    public ShopForm() {
        orderItems = new ArrayList<>();
    }

    /**
     * Clears only the shared reference, so the next getInstance() call builds a fresh instance
     * with an empty list.
     */
    public void destroy() {
        instance = null;
    }

    /**
     * Sums quantities rather than entries. For example, items with quantities 2 and 3 give 5, and
     * an empty list gives 0.
     */
    public int countProducts() {
        int productsQuantity = 0;
        for (OrderItem orderItem: orderItems) {
            productsQuantity = productsQuantity + orderItem.getQuantity();
        }
        return productsQuantity;
    }
}
