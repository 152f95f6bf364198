package eu.lanremex.mobile.entities;

/**
 * A bank offered for the Blue Media owner verification.
 */
public class Bank {
    public int id;
    public String iconUrl;

    public int getId() {
        return id;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
