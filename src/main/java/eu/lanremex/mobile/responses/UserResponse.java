/*
 * Holds the fields of a user-related server reply: login and sending flags, a regular and a
 * discounted price, promo-code flags, order id and sig, token, user objects, a menu list and an
 * attachment. Every field is public and most also have a getter and setter over that same field,
 * so both ways of access share one state. Nothing is checked or derived here. Primitive fields
 * start as false or 0 and references as null until set.
 */
package eu.lanremex.mobile.responses;

import eu.lanremex.mobile.entities.Attachment;
import eu.lanremex.mobile.entities.User;
import eu.lanremex.mobile.entities.UserDetails;

import java.util.ArrayList;

public class UserResponse extends AbstractResponse {
    public boolean isLoginExists() {
        return loginExists;
    }

    public void setLoginExists(final boolean loginExists) {
        this.loginExists = loginExists;
    }

    public boolean isSent() {
        return sent;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }

    /**
     * Returns the public field isValid. Java allows a field and a method to share a name because
     * they live in separate namespaces.
     */
    public boolean isValid() {
        return isValid;
    }

    public void setValid( boolean valid ) {
        isValid = valid;
    }

    public int getRegularPrice() {
        return regularPrice;
    }

    public void setRegularPrice(int price) {
        this.regularPrice = price;
    }

    public boolean sent;

    /**
     * Read through isValid() and written through setValid.
     */
    public boolean isValid;
    public int regularPrice;

    public boolean loginExists;

    public String token;
    public User user;
    public long userId;
    public ArrayList<String> menu;
    public Attachment file;

    public UserDetails userDetails;

    /**
     * Stored apart from regularPrice. Nothing here computes one from the other.
     */
    public int priceWithDiscount;
    public boolean promoCodeValid;
    public boolean promoCodeSent;

    public String orderId;
    public String sig;

    public boolean isActive;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public UserDetails getUserDetails() {
        return userDetails;
    }

    public void setUserDetails(UserDetails userDetails) {
        this.userDetails = userDetails;
    }

    public int getPriceWithDiscount() {
        return priceWithDiscount;
    }

    public void setPriceWithDiscount(int priceWithDiscount) {
        this.priceWithDiscount = priceWithDiscount;
    }

    public boolean isPromoCodeValid() {
        return promoCodeValid;
    }

    public void setPromoCodeValid(boolean promoCodeValid) {
        this.promoCodeValid = promoCodeValid;
    }

    public boolean isPromoCodeSent() {
        return promoCodeSent;
    }

    public void setPromoCodeSent(boolean promoCodeSent) {
        this.promoCodeSent = promoCodeSent;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getSig() {
        return sig;
    }

    public void setSig(String sig) {
        this.sig = sig;
    }

    /**
     * Same pattern as isValid: the method returns the public field of the same name, and setActive
     * writes it.
     */
    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setMenu(ArrayList<String> menu) {
        this.menu = menu;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this response.
     */
    public ArrayList<String> getMenu() {
        return menu;
    }
    public void setFile(Attachment file) {
        this.file = file;
    }
    public Attachment getFile() {
        return file;
    }
}
