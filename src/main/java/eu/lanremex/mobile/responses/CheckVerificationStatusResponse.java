/*
 * Carries a verificationComplete flag and a status string with accessors. toString prints the
 * class name followed by the object serialized to JSON by Gson, the inherited message included.
 */
package eu.lanremex.mobile.responses;

import com.google.gson.Gson;

public class CheckVerificationStatusResponse extends AbstractResponse {

    /**
     * A primitive, so an unset value reads as false and always appears in the JSON output, whereas
     * a null status is omitted.
     */
    private boolean verificationComplete;
    private String status;

    public void setStatus(final String status) {
        this.status = status;
    }

    public void setVerificationComplete(final boolean verificationComplete) {
        this.verificationComplete = verificationComplete;
    }

    public boolean isVerificationComplete() {
        return verificationComplete;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public String toString() {
        Gson g = new Gson();
        // With only status set and no message, the output is CheckVerificationStatusResponse:
        // followed by the JSON of verificationComplete false and that status.
        return getClass().getSimpleName() + ": " + g.toJson(this);
    }
}
