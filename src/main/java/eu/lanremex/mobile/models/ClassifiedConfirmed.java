/*
 * Plain holder for three integers, id, accepted and deleted, exposed both as public fields and
 * through getters and setters.
 */
package eu.lanremex.mobile.models;

public class ClassifiedConfirmed {
    public int id;
    public int accepted;
    public int deleted;

    public void setAccepted(int value) {
        this.accepted = value;
    }
    public void setDeleted(int value) {
        this.deleted = value;
    }
    public void setId(int value) { this.id = value; }

    public int getId() { return id; }
    public int getAccepted() { return accepted; }
    public int getDeleted() { return deleted; }
}
