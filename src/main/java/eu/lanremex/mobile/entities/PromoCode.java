package eu.lanremex.mobile.entities;

/**
 * A promo (loyalty) code and the discount it gives, in percent of the price.
 */
public class PromoCode {
    public String code;
    /**
     * Boxed, so it may be null, and unboxing a null throws.
     */
    public Integer percentValue;

    public String getCode() {
        return code;
    }

    public Integer getPercentValue() {
        return percentValue;
    }
}
