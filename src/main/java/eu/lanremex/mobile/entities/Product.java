/*
 * Holds one catalog product: id, name, type and subtype, price and promo price, photo and small
 * photo, plus a long run of settings. These include active state, shop assignment, a
 * one-per-animal marker, book and calendar markers, subscription months, attribute and stats
 * settings, priority and description. Every field except id is a String, even those that read as
 * numbers or yes/no flags, so parsing and comparison fall to the code that uses the product.
 * Setters assign as given, getters return the stored value, and the fields are public too;
 * toString writes all of them in declaration order.
 */
package eu.lanremex.mobile.entities;

import java.io.Serializable;

public class Product implements Serializable {

    /**
     * id is the only primitive field and defaults to 0. Every other field stays null until it is
     * set.
     */
    public long id;
    public String name;
    public String type;
    public String subtype;
    /**
     * price and promoPrice are both plain text with no link between them here. Choosing which one
     * applies, and parsing it, is done by callers, and a null or empty promoPrice is stored like
     * any other value.
     */
    public String price;
    public String promoPrice;
    public String nameId;
    public String photo;
    public String smallPhoto;
    /**
     * isProduct, isActive, isBook, isCalendar, oneProductPerAnimal, hasAttributes and showInStats
     * are strings rather than booleans. Any check on them must compare text, and it must guard
     * against null, because an unset flag is null.
     */
    public String isProduct;
    /**
     * credits and creditsRequired are strings, so comparing one against the other needs both
     * parsed to numbers first.
     */
    public String credits;
    public String creditsRequired;
    public String isActive;
    /**
     * clinicShop and ownerShop are Strings here, while PaymentType keeps fields of the same names
     * as Integers. Matching a product to a payment type by these values therefore needs a
     * conversion.
     */
    public String clinicShop;
    public String ownerShop;
    public String oneProductPerAnimal;
    public String isBook;
    public String isCalendar;
    public String fundacjaProductId;
    public String subscriptionMonths;
    public String hasAttributes;
    public String showInStats;
    public String statsGroupKey;
    /**
     * priority is text, so sorting products on it directly would put "10" before "2"; callers must
     * parse it to get numeric order.
     */
    public String priority;
    public String description;

    public Product() {
    }

    public void setClinicShop(String clinicShop) {
        this.clinicShop = clinicShop;
    }

    public void setCredits(String credits) {
        this.credits = credits;
    }

    public void setCreditsRequired(String creditsRequired) {
        this.creditsRequired = creditsRequired;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFundacjaProductId(String fundacjaProductId) {
        this.fundacjaProductId = fundacjaProductId;
    }

    public void setHasAttributes(String hasAttributes) {
        this.hasAttributes = hasAttributes;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    public void setIsBook(String isBook) {
        this.isBook = isBook;
    }

    public void setIsCalendar(String isCalendar) {
        this.isCalendar = isCalendar;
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

    public void setOneProductPerAnimal(String oneProductPerAnimal) {
        this.oneProductPerAnimal = oneProductPerAnimal;
    }

    public void setOwnerShop(String ownerShop) {
        this.ownerShop = ownerShop;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public void setPromoPrice(String promoPrice) {
        this.promoPrice = promoPrice;
    }

    public void setShowInStats(String showInStats) {
        this.showInStats = showInStats;
    }

    public void setSmallPhoto(String smallPhoto) {
        this.smallPhoto = smallPhoto;
    }

    public void setStatsGroupKey(String statsGroupKey) {
        this.statsGroupKey = statsGroupKey;
    }

    public void setSubscriptionMonths(String subscriptionMonths) {
        this.subscriptionMonths = subscriptionMonths;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getSubtype() {
        return subtype;
    }

    public String getPrice() {
        return price;
    }

    public String getPromoPrice() {
        return promoPrice;
    }

    public String getNameId() {
        return nameId;
    }

    public String getPhoto() {
        return photo;
    }

    public String getSmallPhoto() {
        return smallPhoto;
    }

    public String getIsProduct() {
        return isProduct;
    }

    public String getCredits() {
        return credits;
    }

    public String getCreditsRequired() {
        return creditsRequired;
    }

    public String getIsActive() {
        return isActive;
    }

    public String getClinicShop() {
        return clinicShop;
    }

    public String getOwnerShop() {
        return ownerShop;
    }

    public String getOneProductPerAnimal() {
        return oneProductPerAnimal;
    }

    public String getIsBook() {
        return isBook;
    }

    public String getIsCalendar() {
        return isCalendar;
    }

    public String getFundacjaProductId() {
        return fundacjaProductId;
    }

    public String getSubscriptionMonths() {
        return subscriptionMonths;
    }

    public String getHasAttributes() {
        return hasAttributes;
    }

    public String getShowInStats() {
        return showInStats;
    }

    public String getStatsGroupKey() {
        return statsGroupKey;
    }

    public String getPriority() {
        return priority;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        // description is printed in full as the last field, so long descriptions make the output
        // long.
        return "Product{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", subtype='" + subtype + '\'' +
                ", price='" + price + '\'' +
                ", promoPrice='" + promoPrice + '\'' +
                ", nameId='" + nameId + '\'' +
                ", photo='" + photo + '\'' +
                ", smallPhoto='" + smallPhoto + '\'' +
                ", isProduct='" + isProduct + '\'' +
                ", credits='" + credits + '\'' +
                ", creditsRequired='" + creditsRequired + '\'' +
                ", isActive='" + isActive + '\'' +
                ", clinicShop='" + clinicShop + '\'' +
                ", ownerShop='" + ownerShop + '\'' +
                ", oneProductPerAnimal='" + oneProductPerAnimal + '\'' +
                ", isBook='" + isBook + '\'' +
                ", isCalendar='" + isCalendar + '\'' +
                ", fundacjaProductId='" + fundacjaProductId + '\'' +
                ", subscriptionMonths='" + subscriptionMonths + '\'' +
                ", hasAttributes='" + hasAttributes + '\'' +
                ", showInStats='" + showInStats + '\'' +
                ", statsGroupKey='" + statsGroupKey + '\'' +
                ", priority='" + priority + '\'' +
                ", description='" + description + '\'' +
                '}';
    }
}
