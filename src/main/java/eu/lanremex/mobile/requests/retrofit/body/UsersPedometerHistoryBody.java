/*
 * Mutable holder that pairs an active target id with a list of pedometer history entities, and
 * whose toString renders the whole object as JSON through Gson.
 */
package eu.lanremex.mobile.requests.retrofit.body;

import com.google.gson.Gson;

import eu.lanremex.mobile.db.entity.UsersPedometerHistoryEntity;

import java.util.List;

public class UsersPedometerHistoryBody {

    private int activeTargetId;
    private List<UsersPedometerHistoryEntity> history;

    public void setActiveTargetId(final int activeTargetId) {
        this.activeTargetId = activeTargetId;
    }

    public void setHistory(final List<UsersPedometerHistoryEntity> history) {
        this.history = history;
    }

    public int getActiveTargetId() {
        return activeTargetId;
    }

    public List<UsersPedometerHistoryEntity> getHistory() {
        return history;
    }

    /**
     * Gson leaves out null fields by default, so an object whose history was never set prints as
     * UsersPedometerHistoryBody: {"activeTargetId":0}.
     */
    @Override
    public String toString() {
        Gson gson = new Gson();
        return this.getClass().getSimpleName() + ": " + gson.toJson(this);
    }
}
