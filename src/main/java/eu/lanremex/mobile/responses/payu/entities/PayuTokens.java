/*
 * Data holder for one saved card as read from a server reply: public fields and getters, with no
 * logic.
 */
package eu.lanremex.mobile.responses.payu.entities;

/**
 * A card saved in PayU (token) as the server lists it.
 */
public class PayuTokens {

    public String getCardNumberMasked() {
        return cardNumberMasked;
    }

    public Integer getCardExpirationMonth() {
        return cardExpirationMonth;
    }

    public String getCardExpirationYear() {
        return cardExpirationYear;
    }

    public String getBrandImageUrl() {
        return brandImageUrl;
    }

    public boolean getPreferred() {
        return preferred;
    }

    public String cardNumberMasked;
    /**
     * The month is boxed and stays null when the value is never set; the year is kept as a string.
     */
    public Integer cardExpirationMonth;
    public String cardExpirationYear;
    public String brandImageUrl;
    /**
     * Primitive, so a value that is never set reads as false.
     */
    public boolean preferred;
}
