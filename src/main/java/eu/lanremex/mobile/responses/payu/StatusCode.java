/*
 * Wraps a single status string and tells whether it marks success.
 */
package eu.lanremex.mobile.responses.payu;

public class StatusCode {
    public static final String SUCCESS = "SUCCESS";

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(final String statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isSuccess() {
        // The null check makes an unset code read as failure. The comparison is case-sensitive, so
        // "success" gives false.
        return statusCode != null && statusCode.equals(SUCCESS);
    }

    public String statusCode;
}
