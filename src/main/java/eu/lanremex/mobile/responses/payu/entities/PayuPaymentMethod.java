/*
 * Describes one PayU payment method: value, brand image URL, name, status, and a minimum and
 * maximum amount. Every field is public, and its getter and setter act on that same field with no
 * checks, so nothing keeps minAmount at or below maxAmount.
 */
package eu.lanremex.mobile.responses.payu.entities;

public class PayuPaymentMethod {

    public String getValue() {
        return value;
    }

    public String getBrandImageUrl() {
        return brandImageUrl;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public long getMinAmount() {
        return minAmount;
    }

    public long getMaxAmount() {
        return maxAmount;
    }

    public void setBrandImageUrl(final String brandImageUrl) {
        this.brandImageUrl = brandImageUrl;
    }

    public void setMaxAmount(final long maxAmount) {
        this.maxAmount = maxAmount;
    }

    public void setMinAmount(final long minAmount) {
        this.minAmount = minAmount;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setStatus(final String status) {
        this.status = status;
    }

    public void setValue(final String value) {
        this.value = value;
    }

    public String value;
    public String brandImageUrl;
    public String name;
    public String status;
    /**
     * Both amounts default to 0 when unset, so a method that sets neither reports a range of 0 to
     * 0.
     */
    public long minAmount;
    public long maxAmount;
}
