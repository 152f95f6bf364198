/*
 * Carries a list of OwnerButton objects, an Animal, a bank number, verification and transfer info
 * strings and a transfer title, each private with a getter and setter. None of the accessors
 * transform values, so what is stored is exactly what is read back. toString prints the class name
 * followed by the whole object, inherited message included, as Gson JSON.
 */
package eu.lanremex.mobile.responses;

import com.google.gson.Gson;

import eu.lanremex.mobile.entities.Animal;
import eu.lanremex.mobile.entities.OwnerButton;

import java.util.List;

public class OwnerVerificationIndexDataResponse extends AbstractResponse {

    /**
     * Null until setButtons is called, and getButtons returns the stored list itself rather than a
     * copy.
     */
    private List<OwnerButton> buttons;
    private Animal animal;
    /**
     * Held as a String, so any spacing or leading zeros are kept exactly as given.
     */
    private String bankNumber;
    private String verifyYourIdentityInfo;
    /**
     * The two numbered strings are separate fields; the class neither joins them nor orders them.
     */
    private String verificationTransferInfo1;
    private String verificationTransferInfo2;
    private String transferTitle;

    public String getBankNumber() {
        return bankNumber;
    }

    public void setBankNumber(String bankNumber) {
        this.bankNumber = bankNumber;
    }

    public Animal getAnimal() {
        return animal;
    }

    public void setAnimal(Animal animal) {
        this.animal = animal;
    }

    public String getTransferTitle() {
        return transferTitle;
    }

    public void setTransferTitle(String transferTitle) {
        this.transferTitle = transferTitle;
    }

    public String getVerifyYourIdentityInfo() {
        return verifyYourIdentityInfo;
    }

    public void setVerifyYourIdentityInfo(String verifyYourIdentityInfo) {
        this.verifyYourIdentityInfo = verifyYourIdentityInfo;
    }

    public String getVerificationTransferInfo1() {
        return verificationTransferInfo1;
    }

    public void setVerificationTransferInfo1(String verificationTransferInfo1) {
        this.verificationTransferInfo1 = verificationTransferInfo1;
    }

    public String getVerificationTransferInfo2() {
        return verificationTransferInfo2;
    }

    public void setVerificationTransferInfo2(String verificationTransferInfo2) {
        this.verificationTransferInfo2 = verificationTransferInfo2;
    }

    public List<OwnerButton> getButtons() {
        return buttons;
    }

    public void setButtons(List<OwnerButton> buttons) {
        this.buttons = buttons;
    }

    @Override
    public String toString() {
        Gson g = new Gson();
        // Every non-null field, the bank number included, appears in the resulting JSON text; null
        // fields are dropped by Gson's defaults.
        return getClass().getSimpleName() + ": " + g.toJson(this);
    }
}
