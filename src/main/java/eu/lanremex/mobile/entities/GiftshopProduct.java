/*
 * Holds one gift shop product as private fields: fourteen strings, eleven ints, a long id and a
 * locale object, each with a plain setter and getter. Prices, currency and several identifiers are
 * kept as text and never parsed here. It is Serializable, and its toString lists every field.
 * GiftShopOrderItem embeds a product and prints it through that toString.
 */
package eu.lanremex.mobile.entities;

import java.io.Serializable;

public class GiftshopProduct implements Serializable {
    /**
     * Text fields start as null. price, promoPrice and localPrice are strings, so any arithmetic
     * or comparison needs parsing by the caller, and oneProductPerAnimal is a string rather than
     * an int.
     */
    private String price, promoPrice, photo, smallPhoto, oneProductPerAnimal, statsGroupKey, type, subtype, fundacjaProductId,
            emptyAttribute, localPrice, currency, nameId, name;
    /**
     * Int fields default to 0 and take any value through their setters; nothing here limits the
     * is- and has- fields to 0 or 1.
     */
    private int showInStats, credits, creditsRequired, clinicShop, ownerShop, isBook, isCalendar, subscriptionMonths,
            hasAttributes, isActive, isProduct;
    /**
     * The id is a long, whereas Animal and DeliveryMethod use int ids.
     */
    private long id;
    /**
     * Must be set before toString is called, because toString dereferences it; being the one field
     * of neither primitive nor String type, Java serialization of a product succeeds only if its
     * class is Serializable.
     */
    private Locale locale;

    public void setClinicShop(int clinicShop) {
        this.clinicShop = clinicShop;
    }

    public void setCredits(int credits) {
        this.credits = credits;
    }

    public void setCreditsRequired(int creditsRequired) {
        this.creditsRequired = creditsRequired;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setEmptyAttribute(String emptyAttribute) {
        this.emptyAttribute = emptyAttribute;
    }

    public void setFundacjaProductId(String fundacjaProductId) {
        this.fundacjaProductId = fundacjaProductId;
    }

    public void setHasAttributes(int hasAttributes) {
        this.hasAttributes = hasAttributes;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIsActive(int isActive) {
        this.isActive = isActive;
    }

    public void setIsBook(int isBook) {
        this.isBook = isBook;
    }

    public void setIsCalendar(int isCalendar) {
        this.isCalendar = isCalendar;
    }

    public void setIsProduct(int isProduct) {
        this.isProduct = isProduct;
    }

    /**
     * localPrice and currency have separate setters, and nothing here keeps them consistent with
     * price.
     */
    public void setLocalPrice(String localPrice) {
        this.localPrice = localPrice;
    }

    /**
     * Stores the given object by reference; passing null makes toString throw.
     */
    public void setLocale(Locale locale) {
        this.locale = locale;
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

    public void setOwnerShop(int ownerShop) {
        this.ownerShop = ownerShop;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * price and promoPrice are kept side by side, and no code here chooses between them.
     */
    public void setPromoPrice(String promoPrice) {
        this.promoPrice = promoPrice;
    }

    public void setShowInStats(int showInStats) {
        this.showInStats = showInStats;
    }

    public void setSmallPhoto(String smallPhoto) {
        this.smallPhoto = smallPhoto;
    }

    public void setStatsGroupKey(String statsGroupKey) {
        this.statsGroupKey = statsGroupKey;
    }

    public void setSubscriptionMonths(int subscriptionMonths) {
        this.subscriptionMonths = subscriptionMonths;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPrice() {
        return price;
    }

    public String getPromoPrice() {
        return promoPrice;
    }

    public String getPhoto() {
        return photo;
    }

    public String getSmallPhoto() {
        return smallPhoto;
    }

    public int getClinicShop() {
        return clinicShop;
    }

    public int getOwnerShop() {
        return ownerShop;
    }

    public String getOneProductPerAnimal() {
        return oneProductPerAnimal;
    }

    public int getIsBook() {
        return isBook;
    }

    public int getIsCalendar() {
        return isCalendar;
    }

    public String getStatsGroupKey() {
        return statsGroupKey;
    }

    public String getType() {
        return type;
    }

    public String getSubtype() {
        return subtype;
    }

    public String getFundacjaProductId() {
        return fundacjaProductId;
    }

    public int getSubscriptionMonths() {
        return subscriptionMonths;
    }

    public int getShowInStats() {
        return showInStats;
    }

    public int getCredits() {
        return credits;
    }

    public Locale getLocale() {
        return locale;
    }

    public int getCreditsRequired() {
        return creditsRequired;
    }

    public int getHasAttributes() {
        return hasAttributes;
    }

    public String getEmptyAttribute() {
        return emptyAttribute;
    }

    /**
     * Returns the full long; narrowing it to int elsewhere would lose values above
     * Integer.MAX_VALUE.
     */
    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNameId() {
        return nameId;
    }

    public int getIsActive() {
        return isActive;
    }

    public int getIsProduct() {
        return isProduct;
    }

    public String getLocalPrice() {
        return localPrice;
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * Lists every field in a fixed order that differs from declaration order, with strings in
     * single quotes that print 'null' when unset. locale alone goes through an explicit toString
     * call, which throws NullPointerException when locale is null, unlike the plain concatenation
     * used for the other fields.
     */
    @Override
    public String toString() {
        return "Product{" +
                "price='" + price + '\'' +
                ", promoPrice='" + promoPrice + '\'' +
                ", photo='" + photo + '\'' +
                ", smallPhoto='" + smallPhoto + '\'' +
                ", clinicShop=" + clinicShop +
                ", ownerShop=" + ownerShop +
                ", oneProductPerAnimal='" + oneProductPerAnimal + '\'' +
                ", isBook=" + isBook +
                ", isCalendar=" + isCalendar +
                ", statsGroupKey='" + statsGroupKey + '\'' +
                ", type='" + type + '\'' +
                ", subtype='" + subtype + '\'' +
                ", fundacjaProductId='" + fundacjaProductId + '\'' +
                ", subscriptionMonths=" + subscriptionMonths +
                ", showInStats=" + showInStats +
                ", credits=" + credits +
                ", locale=" + locale.toString() +
                ", creditsRequired=" + creditsRequired +
                ", hasAttributes=" + hasAttributes +
                ", emptyAttribute='" + emptyAttribute + '\'' +
                ", id=" + id +
                ", name='" + name + '\'' +
                ", nameId='" + nameId + '\'' +
                ", isActive=" + isActive +
                ", isProduct=" + isProduct +
                ", localPrice='" + localPrice + '\'' +
                ", currency='" + currency + '\'' +
                '}';
    }
}
