/*
 * Represents one order as flat fields: the user and animal ids, delivery and payment strings,
 * created and paid markers, a free-form jsonData string, address text with addressParams, gift
 * shop, currency, photo number, notes, a Long price and a sig string. The setters and getters only
 * copy references. The fields are also public, so any code can change an order without going
 * through the accessors. toString writes every field in declaration order, including jsonData and
 * sig.
 */
package eu.lanremex.mobile.entities;

import java.io.Serializable;

public class Order implements Serializable {

    /**
     * id is a boxed Long and starts as null, and the same holds for price. toString prints such a
     * value as the text null, but unboxing it in arithmetic throws NullPointerException.
     */
    public Long id;
    public String userId;
    public String animalId;
    public String deliveryStatus;
    public String created;
    /**
     * paid and created are stored as Strings, so any parsing or comparison of them happens in the
     * code that reads them.
     */
    public String paid;
    /**
     * jsonData is held as raw text; nothing in this class parses or validates it.
     */
    public String jsonData;
    public String address;
    public String paymentType;
    public String giftShop;
    public String currency;
    public String photoNumber;
    public String addressParams;
    public String notes;
    public Long price;
    /**
     * sig is copied like every other field. Nothing here computes it or checks it against the
     * other fields.
     */
    public String sig;

    public Order() {}

    public void setAddress(String address) {
        this.address = address;
    }
    public void setAddressParams(String addressParams) {
        this.addressParams = addressParams;
    }
    public void setAnimalId(String animalId) {
        this.animalId = animalId;
    }
    public void setCreated(String created) {
        this.created = created;
    }
    public void setCurrency(String currency) {
        this.currency = currency;
    }
    public void setDeliveryStatus(String deliveryStatus) {
        this.deliveryStatus = deliveryStatus;
    }
    public void setGiftShop(String giftShop) {
        this.giftShop = giftShop;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }
    public void setNotes(String notes) {
        this.notes = notes;
    }
    public void setPaid(String paid) {
        this.paid = paid;
    }
    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }
    public void setPhotoNumber(String photoNumber) {
        this.photoNumber = photoNumber;
    }
    public void setPrice(Long price) {
        this.price = price;
    }
    public void setSig(String sig) {
        this.sig = sig;
    }
    public void setUserId(String userId) { this.userId = userId; }

    public Long getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getAnimalId() {
        return animalId;
    }

    public String getDeliveryStatus() {
        return deliveryStatus;
    }

    public String getCreated() {
        return created;
    }

    public String getPaid() {
        return paid;
    }

    public String getJsonData() {
        return jsonData;
    }

    public String getAddress() {
        return address;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public String getGiftShop() {
        return giftShop;
    }

    public String getCurrency() {
        return currency;
    }

    public String getPhotoNumber() {
        return photoNumber;
    }

    public String getAddressParams() {
        return addressParams;
    }

    public String getNotes() {
        return notes;
    }

    public Long getPrice() {
        return price;
    }

    public String getSig() {
        return sig;
    }

    @Override
    public String toString() {
        // Because jsonData, address and sig are all included, the output can be long and carries
        // the full order content wherever it is printed.
        return "Order{" +
                "id=" + id +
                ", userId='" + userId + '\'' +
                ", animalId='" + animalId + '\'' +
                ", deliveryStatus='" + deliveryStatus + '\'' +
                ", created='" + created + '\'' +
                ", paid='" + paid + '\'' +
                ", jsonData='" + jsonData + '\'' +
                ", address='" + address + '\'' +
                ", paymentType='" + paymentType + '\'' +
                ", giftShop='" + giftShop + '\'' +
                ", currency='" + currency + '\'' +
                ", photoNumber='" + photoNumber + '\'' +
                ", addressParams='" + addressParams + '\'' +
                ", notes='" + notes + '\'' +
                ", price=" + price +
                ", sig='" + sig + '\'' +
                '}';
    }
}
