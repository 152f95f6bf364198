/*
 * Holds the order UUID and redirect URL read from the reply to a bank payment request.
 */
package eu.lanremex.mobile.responses;

public class BankInitiateResponse extends AbstractResponse {

    private String orderUuid;
    private String redirectUrl;

    public String getOrderUuid() {
        return orderUuid;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }
}
