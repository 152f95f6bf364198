/*
 * Describes one line of an order: the order, animal and product ids, the animal's name, chip
 * number and vaccination number, a name id, price and name, currency, a product flag, a photo, an
 * int quantity, and a combination id and name. Each setter stores its argument unchanged and each
 * getter returns the field, so the class only carries data between the code that fills it and the
 * code that reads it. price and name are private and reachable only through their accessors. All
 * the other fields are public as well.
 */
package eu.lanremex.mobile.entities;

import java.io.Serializable;

public class OrderItem implements Serializable {
    /**
     * id is a primitive long and quantity a primitive int, so both read 0 until set. quantity is
     * not checked, so zero or negative values are kept exactly as given.
     */
    public long id;
    public String orderId;
    public String animalId;
    public String productId;
    public String aName;
    public String aChipNumber;
    public String aVaccNumber;
    public String nameId;
    /**
     * price is a String, so any line total must be parsed in the caller before it is multiplied by
     * quantity. A null or unparsable price fails in that caller, not in this class.
     */
    private String price;
    private String name;
    public String currency;
    /**
     * isProduct is a String rather than a boolean, so any test on it is a text comparison done by
     * the reader.
     */
    public String isProduct;
    public String photo;
    public int quantity;
    public String combinationId;
    public String combinationName;

    public OrderItem() {
    }

    /**
     * The a-prefixed fields have accessors spelled with a capital A, for example setAName for
     * aName. Any code that looks up accessors by name must use that spelling.
     */
    public void setAChipNumber(String aChipNumber) {
        this.aChipNumber = aChipNumber;
    }

    public void setAName(String aName) {
        this.aName = aName;
    }

    public void setAVaccNumber(String aVaccNumber) {
        this.aVaccNumber = aVaccNumber;
    }

    public void setAnimalId(String animalId) {
        this.animalId = animalId;
    }

    public void setCombinationId(String combinationId) {
        this.combinationId = combinationId;
    }

    public void setCombinationName(String combinationName) {
        this.combinationName = combinationName;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIsProduct(String isProduct) {
        this.isProduct = isProduct;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNameId(String nameId) {
        this.nameId = nameId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public long getId() {
        return id;
    }

    public String getPrice() {
        return price;
    }

    public String getName() {
        return name;
    }

    public String getAName() {
        return aName;
    }

    public String getAChipNumber() {
        return aChipNumber;
    }

    public String getAVaccNumber() {
        return aVaccNumber;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getPhoto() {
        return photo;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getAnimalId() {
        return animalId;
    }

    public String getNameId() {
        return nameId;
    }

    public String getIsProduct() {
        return isProduct;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCombinationId() {
        return combinationId;
    }

    public String getCombinationName() {
        return combinationName;
    }

    @Override
    public String toString() {
        // Fields appear in a different order from their declarations, starting with id, price and
        // name. A null string prints as null inside the quotes.
        return "OrderItem{" +
                "id=" + id +
                ", price='" + price + '\'' +
                ", name='" + name + '\'' +
                ", aName='" + aName + '\'' +
                ", aChipNumber='" + aChipNumber + '\'' +
                ", aVaccNumber='" + aVaccNumber + '\'' +
                ", quantity=" + quantity +
                ", photo='" + photo + '\'' +
                ", orderId='" + orderId + '\'' +
                ", productId='" + productId + '\'' +
                ", animalId='" + animalId + '\'' +
                ", nameId='" + nameId + '\'' +
                ", isProduct='" + isProduct + '\'' +
                ", currency='" + currency + '\'' +
                ", combinationId='" + combinationId + '\'' +
                ", combinationName='" + combinationName + '\'' +
                '}';
    }
}
