/*
 * Carries a FundraisingSubjectEntity, a string-to-integer map and two boolean flags, each with a
 * setter and getter, on top of the inherited message. Nothing here validates or links the fields;
 * callers fill and read them independently. toString renders the class name followed by the whole
 * object as JSON, produced by Gson.
 */
package eu.lanremex.mobile.responses;

import com.google.gson.Gson;

import eu.lanremex.mobile.db.entity.FundraisingSubjectEntity;

import java.util.Map;

public class AddInfoTargetResponse extends AbstractResponse {

    private FundraisingSubjectEntity subject;
    /**
     * Values are boxed Integers, so looking up an absent key returns null, and unboxing that into
     * an int throws NullPointerException.
     */
    private Map<String, Integer> targetInfo;
    /**
     * Primitive flags default to false, so a response that never sets them reads as an invalid
     * profile with adding unavailable.
     */
    private boolean profileValid;
    private boolean addingAvailable;

    public void setAddingAvailable(final boolean addingAvailable) {
        this.addingAvailable = addingAvailable;
    }

    public void setProfileValid(final boolean profileValid) {
        this.profileValid = profileValid;
    }

    public void setSubject(final FundraisingSubjectEntity subject) {
        this.subject = subject;
    }

    public void setTargetInfo(final Map<String, Integer> targetInfo) {
        this.targetInfo = targetInfo;
    }

    public FundraisingSubjectEntity getSubject() {
        return subject;
    }

    public Map<String, Integer> getTargetInfo() {
        return targetInfo;
    }

    public boolean isProfileValid() {
        return profileValid;
    }

    public boolean isAddingAvailable() {
        return addingAvailable;
    }

    @Override
    public String toString() {
        // Gson writes this class's fields and the inherited message and skips nulls by default;
        // with only profileValid set to true, the output is roughly AddInfoTargetResponse:
        // {"profileValid":true,"addingAvailable":false}.
        Gson g = new Gson();
        return getClass().getSimpleName() + ": " + g.toJson(this);
    }
}
