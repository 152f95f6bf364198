/*
 * Carries a boxed Boolean saved flag and a translated message string, alongside the inherited
 * message.
 */
package eu.lanremex.mobile.responses;

public class ChangeOwnerResponse extends AbstractResponse {

    /**
     * Boxed, so the value is null when unset, and testing it directly in a condition unboxes it
     * and throws NullPointerException in that case.
     */
    public Boolean saved;
    public String translatedMsg;

    public void setSaved(Boolean saved) {
        this.saved = saved;
    }

    public void setTranslatedMsg(String translatedMsg) {
        this.translatedMsg = translatedMsg;
    }

    public Boolean getSaved() {
        return saved;
    }

    public String getTranslatedMsg() {
        return translatedMsg;
    }
}
