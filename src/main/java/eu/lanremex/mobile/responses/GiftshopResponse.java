/*
 * Aggregates a Gallery, a single GiftshopProduct and a list of them, payment types, and a map from
 * string keys to lists of ShopAttributes. It also holds strings for a combination name, sig, order
 * id and fundacjaId. Every field is public and has a setter and getter. No field is required, so
 * any field left unset stays null and readers must check before use.
 */
package eu.lanremex.mobile.responses;

import eu.lanremex.mobile.entities.Gallery;
import eu.lanremex.mobile.entities.GiftshopProduct;
import eu.lanremex.mobile.entities.PaymentType;
import eu.lanremex.mobile.entities.ShopAttributes;

import java.util.ArrayList;
import java.util.Map;

public class GiftshopResponse extends AbstractResponse {

    public Gallery gallery;
    /**
     * Independent of products; setting one leaves the other unchanged, so a response may carry
     * either, both or neither.
     */
    public GiftshopProduct product;
    public ArrayList<GiftshopProduct> products;
    public ArrayList<PaymentType> paymentTypes;
    /**
     * Each key maps to a whole list, so a lookup returns null for an absent key rather than an
     * empty list.
     */
    public Map<String, ArrayList<ShopAttributes>> shopAttrLinkersArray;
    public String combinationName;
    public String sig;
    public String orderId;
    /**
     * Stored as a string, like orderId and sig, with no format check here.
     */
    public String fundacjaId;

    public void setCombinationName(String combinationName) {
        this.combinationName = combinationName;
    }

    public void setFundacjaId(String fundacjaId) {
        this.fundacjaId = fundacjaId;
    }

    public void setGallery(Gallery gallery) {
        this.gallery = gallery;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPaymentTypes(ArrayList<PaymentType> paymentTypes) {
        this.paymentTypes = paymentTypes;
    }

    public void setProduct(GiftshopProduct product) {
        this.product = product;
    }

    public void setProducts(ArrayList<GiftshopProduct> products) {
        this.products = products;
    }

    public void setShopAttrLinkersArray(Map<String, ArrayList<ShopAttributes>> shopAttrLinkersArray) {
        this.shopAttrLinkersArray = shopAttrLinkersArray;
    }

    public void setSig(String sig) {
        this.sig = sig;
    }

    public ArrayList<GiftshopProduct> getProducts() {
        return products;
    }

    public ArrayList<PaymentType> getPaymentTypes() {
        return paymentTypes;
    }

    public GiftshopProduct getProduct() {
        return product;
    }

    /**
     * Returns the live map rather than a copy, so edits made by the caller change this response.
     */
    public Map<String, ArrayList<ShopAttributes>> getShopAttrLinkersArray() {
        return shopAttrLinkersArray;
    }

    public Gallery getGallery() {
        return gallery;
    }

    public String getFundacjaId() {
        return fundacjaId;
    }

    public String getCombinationName() {
        return combinationName;
    }

    public String getSig() {
        return sig;
    }

    public String getOrderId() {
        return orderId;
    }
}
