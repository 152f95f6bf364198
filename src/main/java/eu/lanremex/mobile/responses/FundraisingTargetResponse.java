/*
 * Holds a single FundraisingTargetEntity plus the inherited message, and prints itself as its
 * class name followed by Gson JSON.
 */
package eu.lanremex.mobile.responses;

import com.google.gson.Gson;

import eu.lanremex.mobile.db.entity.FundraisingTargetEntity;

public class FundraisingTargetResponse extends AbstractResponse {

    private FundraisingTargetEntity target;

    public void setTarget(final FundraisingTargetEntity target) {
        this.target = target;
    }

    public FundraisingTargetEntity getTarget() {
        return target;
    }

    @Override
    public String toString() {
        Gson g = new Gson();
        // With target unset and no message, the output is FundraisingTargetResponse: {} because
        // Gson skips null fields by default.
        return getClass().getSimpleName() + ": " + g.toJson(this);
    }
}
