/*
 * Stores one attribute value for a shop as a shop id, an attribute id, a value string, a
 * background colour string, a fundacja id and an int hasPhotos marker. The fields are private, so
 * all access goes through the setters and getters, which copy values unchanged.
 */
package eu.lanremex.mobile.entities;

import java.io.Serializable;

public class ShopAttributes implements Serializable {
    /**
     * All ids are primitive longs, so an unset id reads 0 and cannot be told apart from a stored
     * 0.
     */
    private long id;
    private long shopId;
    private long attributeId;
    private String value;
    private String backgroundColor;
    private long fundacjaId;
    /**
     * hasPhotos is an int rather than a boolean and is stored without any range check.
     */
    private int hasPhotos;

    public ShopAttributes() {}

    public void setAttributeId(long attributeId) {
        this.attributeId = attributeId;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setFundacjaId(long fundacjaId) {
        this.fundacjaId = fundacjaId;
    }

    public void setHasPhotos(int hasPhotos) {
        this.hasPhotos = hasPhotos;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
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

    public long getAttributeId() {
        return attributeId;
    }

    public String getValue() {
        return value;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public long getFundacjaId() {
        return fundacjaId;
    }

    public int getHasPhotos() {
        return hasPhotos;
    }

    @Override
    public String toString() {
        return "ShopAttributes{" +
                "id=" + id +
                ", shopId=" + shopId +
                ", attributeId=" + attributeId +
                ", value='" + value + '\'' +
                ", backgroundColor='" + backgroundColor + '\'' +
                ", fundacjaId=" + fundacjaId +
                ", hasPhotos=" + hasPhotos +
                '}';
    }
}
