/*
 * Holds the order id, redirect URI and a StatusCode of a PayU order reply as public fields with
 * matching accessors. status is null until set, so calling getStatus().isSuccess() on an unset
 * reply throws.
 */
package eu.lanremex.mobile.responses.payu;

public class PayuOrderResponse {
    public void setOrderId(final String orderId) {
        this.orderId = orderId;
    }

    public void setRedirectUri(final String redirectUri) {
        this.redirectUri = redirectUri;
    }

    public void setStatus(final StatusCode status) {
        this.status = status;
    }

    public StatusCode getStatus() {
        return status;
    }

    public String getRedirectUri() {
        return redirectUri;
    }

    public String getOrderId() {
        return orderId;
    }

    public String orderId;
    public String redirectUri;
    public StatusCode status;
}
