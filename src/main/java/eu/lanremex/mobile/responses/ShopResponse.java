/*
 * Carries one Product, a list of Product entries, payment types, a sig string and an order id,
 * each public with a setter and getter, plus the inherited message. It mirrors GiftshopResponse's
 * product, payment and order fields but uses Product rather than GiftshopProduct. It has no
 * gallery, attribute map, combination name or fundacjaId.
 */
package eu.lanremex.mobile.responses;

import eu.lanremex.mobile.entities.PaymentType;
import eu.lanremex.mobile.entities.Product;

import java.util.ArrayList;

public class ShopResponse extends AbstractResponse {

    /**
     * Independent of products; setting one leaves the other untouched.
     */
    public Product product;
    public ArrayList<Product> products;
    public ArrayList<PaymentType> paymentTypes;
    public String sig;
    public String orderId;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPaymentTypes(ArrayList<PaymentType> paymentTypes) {
        this.paymentTypes = paymentTypes;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public void setProducts(ArrayList<Product> products) {
        this.products = products;
    }

    public void setSig(String sig) {
        this.sig = sig;
    }

    /**
     * Returns the stored list reference, so changes the caller makes are visible through this
     * response.
     */
    public ArrayList<Product> getProducts() {
        return products;
    }

    public ArrayList<PaymentType> getPaymentTypes() {
        return paymentTypes;
    }

    public Product getProduct() {
        return product;
    }

    public String getSig() {
        return sig;
    }

    public String getOrderId() {
        return orderId;
    }
}
