/*
 * Room entity for users_pedometer_history: one row per recorded step count, with a target id, a
 * date string, a unique id and an int send flag. It has no save helper of its own and prints
 * itself as JSON in toString.
 */
package eu.lanremex.mobile.db.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.Gson;

@Entity(tableName = "users_pedometer_history")
public class UsersPedometerHistoryEntity {
    @PrimaryKey(autoGenerate = true)
    protected int id;

    protected int targetId;

    protected String date;

    protected int steps;

    protected String uniqueId;

    protected int sendToServer;

    /**
     * Room uses this no-argument constructor to build rows read from the table, then fills them
     * through the setters.
     */
    public UsersPedometerHistoryEntity() {
    }

    public void setDate(final String date) {
        this.date = date;
    }

    public void setId(final int id) {
        this.id = id;
    }

    public void setSendToServer(final int sendToServer) {
        this.sendToServer = sendToServer;
    }

    public void setSteps(final int steps) {
        this.steps = steps;
    }

    public void setTargetId(final int targetId) {
        this.targetId = targetId;
    }

    /**
     * Only uniqueId is null-checked; date can still be set to null.
     */
    public void setUniqueId(final String uniqueId) {
        if (uniqueId == null) {
            throw new NullPointerException("uniqueId is marked non-null but is null");
        }
        this.uniqueId = uniqueId;
    }

    public int getId() {
        return this.id;
    }

    public int getTargetId() {
        return this.targetId;
    }

    public String getDate() {
        return this.date;
    }

    public int getSteps() {
        return this.steps;
    }

    public String getUniqueId() {
        return this.uniqueId;
    }

    public int getSendToServer() {
        return this.sendToServer;
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        return this.getClass().getSimpleName() + ": " + gson.toJson(this);
    }
}
