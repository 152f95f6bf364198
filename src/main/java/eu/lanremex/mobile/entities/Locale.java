/*
 * Holds one language-specific record tied to a shop, built from a language code, a value string,
 * currency, name, two photo strings, a description and three int fields for promo price, active
 * state and soft deletion. Callers create an empty instance with the no-argument constructor and
 * fill it through the setters, which store each argument as given with no check. Each getter
 * returns its stored field, and toString lists every field for logging.
 */
package eu.lanremex.mobile.entities;

import java.io.Serializable;

/**
 * The class implements Serializable but declares no serialVersionUID, so the JVM derives one from
 * the class shape. Adding, removing or retyping a field changes that value, and older serialized
 * instances can then no longer be read back.
 */
public class Locale implements Serializable {
    private long id;
    private long shopId;
    private String lang;
    private String value;
    private String currency;
    private String name;
    private String smallPhoto;
    private String photo;
    private String description;
    /**
     * promoPrice, isActive and softDelete are primitive ints, so a field that was never set reads
     * as 0 rather than null. The code here does not say which other values they may take.
     */
    private int promoPrice;
    private int isActive;
    private int softDelete;

    public Locale() {}

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIsActive(int isActive) {
        this.isActive = isActive;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setPromoPrice(int promoPrice) {
        this.promoPrice = promoPrice;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }

    public void setSmallPhoto(String smallPhoto) {
        this.smallPhoto = smallPhoto;
    }

    public void setSoftDelete(int softDelete) {
        this.softDelete = softDelete;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public long getId() {
        return id;
    }

    public long getShopId() {
        return shopId;
    }

    public String getLang() {
        return lang;
    }

    public String getValue() {
        return value;
    }

    public String getCurrency() {
        return currency;
    }

    public String getName() {
        return name;
    }

    public String getSmallPhoto() {
        return smallPhoto;
    }

    public String getPhoto() {
        return photo;
    }

    public String getDescription() {
        return description;
    }

    public int getPromoPrice() {
        return promoPrice;
    }

    public int getIsActive() {
        return isActive;
    }

    public int getSoftDelete() {
        return softDelete;
    }

    @Override
    public String toString() {
        // String fields appear in single quotes and numeric fields without quotes. A string that
        // was never set prints as the text null.
        return "Locale{" +
                "id=" + id +
                ", shopId=" + shopId +
                ", lang='" + lang + '\'' +
                ", value='" + value + '\'' +
                ", currency='" + currency + '\'' +
                ", name='" + name + '\'' +
                ", smallPhoto='" + smallPhoto + '\'' +
                ", photo='" + photo + '\'' +
                ", description='" + description + '\'' +
                ", promoPrice=" + promoPrice +
                ", isActive=" + isActive +
                ", softDelete=" + softDelete +
                '}';
    }
}
