/*
 * Keeps FundraisingTargetEntity items in two separate private lists, targets and finished, each
 * with accessors. toString serializes both lists and the inherited message through Gson, prefixed
 * by the class name.
 */
package eu.lanremex.mobile.responses;

import com.google.gson.Gson;

import eu.lanremex.mobile.db.entity.FundraisingTargetEntity;

import java.util.List;

public class FundraisingTargetListResponse extends AbstractResponse {

    private List<FundraisingTargetEntity> targets;
    /**
     * Independent of targets; nothing here stops the same entity from appearing in both lists.
     */
    private List<FundraisingTargetEntity> finished;

    public void setFinished(final List<FundraisingTargetEntity> finished) {
        this.finished = finished;
    }

    public void setTargets(final List<FundraisingTargetEntity> targets) {
        this.targets = targets;
    }

    public List<FundraisingTargetEntity> getTargets() {
        return targets;
    }

    public List<FundraisingTargetEntity> getFinished() {
        return finished;
    }

    @Override
    public String toString() {
        Gson g = new Gson();
        // A null list is omitted from the JSON, whereas an empty list prints as [], so the two
        // cases stay distinguishable in the output.
        return getClass().getSimpleName() + ": " + g.toJson(this);
    }
}
