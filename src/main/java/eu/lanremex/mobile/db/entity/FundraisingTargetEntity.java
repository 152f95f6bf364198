/*
 * Room entity for the fundraising_target table. Only id, subjectId, donation, targetSteps,
 * userSteps and polandProgressbar become columns. The fields named in ignoredColumns live only on
 * the object and are filled by whoever builds it. save persists through the target DAO in the same
 * way as the subject entity, and toString emits every field as JSON, including the nested subject.
 */
package eu.lanremex.mobile.db.entity;

import android.content.Context;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.Gson;

import eu.lanremex.mobile.db.AppDatabase;
import eu.lanremex.mobile.db.AppDbHelper;

/**
 * Every name here must match a field exactly. subject has to be listed because Room cannot map a
 * nested entity object to a column without a converter.
 */
@Entity(tableName = "fundraising_target", ignoredColumns = {"subject", "end", "start", "yourSteps", "accepted", "usersInTarget"})
public class FundraisingTargetEntity {
    @PrimaryKey
    protected int id;

    protected int subjectId;

    // Held only in memory. The stored link to the subject row is subjectId, and this class never
    // makes the two agree.
    protected FundraisingSubjectEntity subject;

    protected int donation;

    protected int targetSteps;

    protected String end;

    protected String start;

    protected int userSteps;

    protected int polandProgressbar;

    protected int yourSteps;

    protected int accepted;

    protected int usersInTarget;

    public void setAccepted(final int accepted) {
        this.accepted = accepted;
    }

    public void setDonation(final int donation) {
        this.donation = donation;
    }

    public void setEnd(final String end) {
        this.end = end;
    }

    public void setId(final int id) {
        this.id = id;
    }

    public void setPolandProgressbar(final int polandProgressbar) {
        this.polandProgressbar = polandProgressbar;
    }

    public void setStart(final String start) {
        this.start = start;
    }

    public void setSubject(final FundraisingSubjectEntity subject) {
        this.subject = subject;
    }

    public void setSubjectId(final int subjectId) {
        this.subjectId = subjectId;
    }

    public void setTargetSteps(final int targetSteps) {
        this.targetSteps = targetSteps;
    }

    public void setUserSteps(final int userSteps) {
        this.userSteps = userSteps;
    }

    public void setUsersInTarget(final int usersInTarget) {
        this.usersInTarget = usersInTarget;
    }

    public void setYourSteps(final int yourSteps) {
        this.yourSteps = yourSteps;
    }

    public int getId() {
        return this.id;
    }

    public int getSubjectId() {
        return this.subjectId;
    }

    public int getDonation() {
        return this.donation;
    }

    public int getTargetSteps() {
        return this.targetSteps;
    }

    public int getUserSteps() {
        return this.userSteps;
    }

    public int getPolandProgressbar() {
        return this.polandProgressbar;
    }

    public FundraisingSubjectEntity getSubject() {
        return this.subject;
    }

    public int getYourSteps() {
        return this.yourSteps;
    }

    public int getAccepted() {
        return this.accepted;
    }

    public int getUsersInTarget() {
        return this.usersInTarget;
    }

    public String getStart() {
        return this.start;
    }

    public String getEnd() {
        return this.end;
    }

    // Update-or-insert keyed on id: a getOne hit leads to update, a miss to insert. Ignored fields
    // such as start, end and subject are not written, so a target read back from the table has
    // them at their defaults (null or 0).
    public void save(Context context) {
        AppDatabase db = AppDbHelper.getInstance(context);
        if (db.fundraisingTargetDao().getOne(this.getId()) != null) {
            db.fundraisingTargetDao().update(this);
        } else {
            db.fundraisingTargetDao().insert(this);
        }
    }
    // Gson with default settings leaves out null fields, so a target without a subject prints with
    // no subject key, e.g. FundraisingTargetEntity: {"id":5,"subjectId":2,"donation":0,...}.
    @Override
    public String toString() {
        Gson gson = new Gson();
        return this.getClass().getSimpleName() + ": " + gson.toJson(this);
    }
}
