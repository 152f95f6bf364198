/*
 * Carries a list of Classified entries with a long total, a Position, a list of
 * ClassifiedConfirmed records and a flag for whether the current request is confirmed. It also
 * holds a lastCheck string and a hasNotConnected flag. Every field is public and also has its own
 * setter and getter. The class does no computation, so any relation between the fields rests with
 * the code that fills them.
 */
package eu.lanremex.mobile.responses;

import eu.lanremex.mobile.entities.Classified;
import eu.lanremex.mobile.models.ClassifiedConfirmed;
import eu.lanremex.mobile.utils.Position;

import java.util.ArrayList;

public class ClassifiedResponse extends AbstractResponse {

    public Position position;
    /**
     * Stored apart from the classified list, and nothing here keeps the two in step, so the list's
     * size cannot be assumed to equal this value.
     */
    public long total;
    /**
     * Null until set; the getter hands back this same list reference, not a copy.
     */
    public ArrayList<Classified> classified;
    public boolean currentRequestConfirmed;
    /**
     * A separate list from classified; the class does not link entries of one to entries of the
     * other.
     */
    public ArrayList<ClassifiedConfirmed> confirmed;
    /**
     * Kept as a raw string; no date or time parsing happens in this class.
     */
    public String lastCheck;
    /**
     * Like currentRequestConfirmed, a primitive flag that defaults to false when unset.
     */
    public boolean hasNotConnected;

    public void setClassified(ArrayList<Classified> classified) {
        this.classified = classified;
    }

    public void setConfirmed(ArrayList<ClassifiedConfirmed> confirmed) {
        this.confirmed = confirmed;
    }

    public void setCurrentRequestConfirmed(boolean currentRequestConfirmed) {
        this.currentRequestConfirmed = currentRequestConfirmed;
    }

    public void setHasNotConnected(boolean hasNotConnected) {
        this.hasNotConnected = hasNotConnected;
    }

    public void setLastCheck(String lastCheck) {
        this.lastCheck = lastCheck;
    }

    public void setPosition(Position position) {
        this.position = position;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public ArrayList<Classified> getClassified() {
        return classified;
    }

    public Position getPosition() {
        return position;
    }

    public long getTotal() {
        return total;
    }

    public boolean isHasNotConnected() {
        return hasNotConnected;
    }

    public boolean isCurrentRequestConfirmed() {
        return currentRequestConfirmed;
    }

    public ArrayList<ClassifiedConfirmed> getConfirmed() {
        return confirmed;
    }

    public String getLastCheck() {
        return lastCheck;
    }
}
