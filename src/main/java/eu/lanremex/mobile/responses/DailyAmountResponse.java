/*
 * Holds one boxed Integer amount, which stays null until set, so unboxing it before then throws
 * NullPointerException.
 */
package eu.lanremex.mobile.responses;

public class DailyAmountResponse extends AbstractResponse {

    private Integer amount;

    public void setAmount(final Integer amount) {
        this.amount = amount;
    }

    public Integer getAmount() {
        return amount;
    }
}
