/*
 * Holds a current FundraisingTargetEntity and a separate history list, both private with
 * accessors. toString prints the class name followed by the object and the inherited message as
 * JSON through Gson.
 */
package eu.lanremex.mobile.responses;

import com.google.gson.Gson;

import eu.lanremex.mobile.db.entity.FundraisingTargetEntity;

import java.util.List;

public class PedometerTargetListResponse extends AbstractResponse {

    private List<FundraisingTargetEntity> history;
    /**
     * The class does not relate this to history, so it may or may not also appear in that list.
     */
    private FundraisingTargetEntity currentTarget;

    public void setCurrentTarget(final FundraisingTargetEntity currentTarget) {
        this.currentTarget = currentTarget;
    }

    public void setHistory(final List<FundraisingTargetEntity> history) {
        this.history = history;
    }

    public FundraisingTargetEntity getCurrentTarget() {
        return currentTarget;
    }

    public List<FundraisingTargetEntity> getHistory() {
        return history;
    }

    @Override
    public String toString() {
        Gson g = new Gson();
        // With only currentTarget set, the JSON has the single key currentTarget, because a null
        // history and a null message are skipped.
        return getClass().getSimpleName() + ": " + g.toJson(this);
    }
}
