/*
 * Holds a canAdd flag and a date kept as a plain string, plus the inherited message; nothing here
 * parses the date.
 */
package eu.lanremex.mobile.responses;

public class CheckLimitResponse extends AbstractResponse {

    /**
     * A primitive, so the value is false unless a setter or deserializer sets it.
     */
    private boolean canAdd;
    private String date;

    public void setCanAdd(final boolean canAdd) {
        this.canAdd = canAdd;
    }

    public void setDate(final String date) {
        this.date = date;
    }

    public boolean isCanAdd() {
        return canAdd;
    }

    public String getDate() {
        return date;
    }
}
