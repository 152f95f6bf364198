/*
 * Holds a list of PayuTokens and an autopay subscription count. Both are private and reachable
 * only through their getters and setters.
 */
package eu.lanremex.mobile.responses.payu;

import eu.lanremex.mobile.responses.AbstractResponse;
import eu.lanremex.mobile.responses.payu.entities.PayuTokens;

import java.util.List;

public class PayuCardsResponse extends AbstractResponse {
    private List<PayuTokens> activeTokens;
    /**
     * Defaults to 0 when a reply never sets it.
     */
    private int autopaySubscriptionCount;

    public PayuCardsResponse() {
    }

    public List<PayuTokens> getActiveTokens() {
        return activeTokens;
    }

    public void setActiveTokens(final List<PayuTokens> activeTokens) {
        this.activeTokens = activeTokens;
    }

    public int getAutopaySubscriptionCount() {
        return autopaySubscriptionCount;
    }

    public void setAutopaySubscriptionCount(final int autopaySubscriptionCount) {
        this.autopaySubscriptionCount = autopaySubscriptionCount;
    }

    @Override
    public String toString() {
        // String concatenation calls the list's toString, which renders each element with its own
        // toString. A null list prints as null.
        return "PayuCardsResponse{" +
                "activeTokens=" + activeTokens +
                ", autopaySubscriptionCount=" + autopaySubscriptionCount +
                '}';
    }
}
