package eu.lanremex.mobile.entities;

/**
 * One way of owner verification offered by the server (type: sendDocument, verificationTransfer, bankMobileApp, ...).
 */
public class OwnerButton {
    public String type;
    public String buttonName;
    /**
     * Boxed, so it may be null, and unboxing a null throws NullPointerException.
     */
    public Boolean active;

    public String getType() {
        return type;
    }

    public String getButtonName() {
        return buttonName;
    }

    public Boolean getActive() {
        return active;
    }
}
