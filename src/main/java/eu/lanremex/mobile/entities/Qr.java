/*
 * Links a QR identifier string to a chip number string, with an int id and a created string. It is
 * a plain holder with setters and getters, is not Serializable and declares no toString.
 */
package eu.lanremex.mobile.entities;

public class Qr {
    public int id;
    public String qrId;
    public String chipNumber;
    public String created;

    public Qr() {
    }

    public void setChipNumber(String chipNumber) {
        this.chipNumber = chipNumber;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setQrId(String qrId) {
        this.qrId = qrId;
    }

    public int getId() {
        return id;
    }

    public String getQrId() {
        return qrId;
    }

    public String getChipNumber() {
        return chipNumber;
    }

    public String getCreated() {
        return created;
    }
}
