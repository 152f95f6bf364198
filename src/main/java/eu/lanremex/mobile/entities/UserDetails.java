/*
 * Holds one user's profile as a flat record: ids, contact and address data, login bookkeeping,
 * profile texts and account flags, almost all kept as String. Every field is public and also has a
 * plain setter and getter, so callers may use either path with the same effect. No method
 * validates or converts anything. toString renders the whole object as JSON through Gson,
 * including any fields inherited from AbstractEntity.
 */
package eu.lanremex.mobile.entities;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Implements Serializable so instances can go through Java serialization. The longs id, userId and
 * animalId default to 0 when never set, and every String defaults to null.
 */
public class UserDetails extends AbstractEntity implements Serializable
{

    /**
     * id and userId are separate longs: setId changes only id, setUserId changes only userId, and
     * nothing keeps the two in step.
     */
    public long id;
    public long userId;
    /**
     * email is separate from publicEmail further down; each has its own setter and neither is
     * copied into the other.
     */
    public String email;

    /**
     * Identity and address fields are free text with no format checks, so a birthDate or postCode
     * is returned exactly as it was set.
     */
    public String name;
    public String nip;
    public String regon;
    public String cbdzoe;
    public String birthDate;
    public String gender;
    public String pwz;
    public String city;
    public String street;
    public String buildingNumber;
    public String apartmentNumber;
    public String postCode;

    /**
     * The two phone slots are stored independently; phone2 may be null while phone is set, or the
     * other way round.
     */
    public String phone;
    public String phone2;

    public String region;
    public String country;
    public String extendedPrivileges;
    public String paymentForOtherChips;
    public String restrictions;
    /**
     * Login bookkeeping, including the counter, is kept as String, so any arithmetic or date
     * handling needs the caller to parse it first.
     */
    public String lastLogIn;
    public String lastFailedLogin;
    public String loginCounter;
    public String lastSave;

    /**
     * animalId is a primitive long, so an absent value reads as 0 rather than null.
     */
    public long animalId;
    public String aboutMe;
    public String aboutMyAnimals;
    public String www;

    public String howDidYouFoundUs;
    public String newsletter;
    public String format;
    public String editingAllowed;
    public String consortiumId;
    /**
     * Flags and amounts such as credits, newsletter and termsAccepted are Strings as well, and
     * this class never checks which values they hold.
     */
    public String credits;
    public String lanreMexContract;
    public String termsAccepted;
    public String showDvcInfo;
    public String roleForSubusers;

    /**
     * getEmail never falls back to publicEmail; this field changes only through setPublicEmail or
     * direct assignment.
     */
    public String publicEmail;

    public void setAboutMe(String aboutMe) {
        this.aboutMe = aboutMe;
    }

    public void setAboutMyAnimals(String aboutMyAnimals) {
        this.aboutMyAnimals = aboutMyAnimals;
    }

    public void setAnimalId(long animalId) {
        this.animalId = animalId;
    }

    public void setApartmentNumber(String apartmentNumber) {
        this.apartmentNumber = apartmentNumber;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public void setBuildingNumber(String buildingNumber) {
        this.buildingNumber = buildingNumber;
    }

    public void setCbdzoe(String cbdzoe) {
        this.cbdzoe = cbdzoe;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setConsortiumId(String consortiumId) {
        this.consortiumId = consortiumId;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCredits(String credits) {
        this.credits = credits;
    }

    public void setEditingAllowed(String editingAllowed) {
        this.editingAllowed = editingAllowed;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setExtendedPrivileges(String extendedPrivileges) {
        this.extendedPrivileges = extendedPrivileges;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setHowDidYouFoundUs(String howDidYouFoundUs) {
        this.howDidYouFoundUs = howDidYouFoundUs;
    }

    /**
     * Setters assign directly with no null check, so passing null to a String setter clears that
     * field.
     */
    public void setId(long id) {
        this.id = id;
    }

    public void setLastFailedLogin(String lastFailedLogin) {
        this.lastFailedLogin = lastFailedLogin;
    }

    public void setLastLogIn(String lastLogIn) {
        this.lastLogIn = lastLogIn;
    }

    public void setLastSave(String lastSave) {
        this.lastSave = lastSave;
    }

    public void setLoginCounter(String loginCounter) {
        this.loginCounter = loginCounter;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNewsletter(String newsletter) {
        this.newsletter = newsletter;
    }

    public void setNip(String nip) {
        this.nip = nip;
    }

    public void setPaymentForOtherChips(String paymentForOtherChips) {
        this.paymentForOtherChips = paymentForOtherChips;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhone2(String phone2) {
        this.phone2 = phone2;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public void setPublicEmail(String publicEmail) {
        this.publicEmail = publicEmail;
    }

    public void setPwz(String pwz) {
        this.pwz = pwz;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setRegon(String regon) {
        this.regon = regon;
    }

    public void setRestrictions(String restrictions) {
        this.restrictions = restrictions;
    }

    public void setRoleForSubusers(String roleForSubusers) {
        this.roleForSubusers = roleForSubusers;
    }

    public void setLanreMexContract(String lanreMexContract) {
        this.lanreMexContract = lanreMexContract;
    }

    public void setShowDvcInfo(String showDvcInfo) {
        this.showDvcInfo = showDvcInfo;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setTermsAccepted(String termsAccepted) {
        this.termsAccepted = termsAccepted;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setWww(String www) {
        this.www = www;
    }

    /**
     * Getters return the stored value unchanged, so a String field never set comes back as null.
     */
    public long getId() {
        return id;
    }

    public long getUserId() {
        return userId;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getNip() {
        return nip;
    }

    public String getRegon() {
        return regon;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhone2() {
        return phone2;
    }

    public String getStreet() {
        return street;
    }

    public String getBuildingNumber() {
        return buildingNumber;
    }

    public String getApartmentNumber() {
        return apartmentNumber;
    }

    public String getPostCode() {
        return postCode;
    }

    public String getCity() {
        return city;
    }

    public String getRegion() {
        return region;
    }

    public String getCountry() {
        return country;
    }

    public String getExtendedPrivileges() {
        return extendedPrivileges;
    }

    public String getPaymentForOtherChips() {
        return paymentForOtherChips;
    }

    public String getRestrictions() {
        return restrictions;
    }

    public String getLastLogIn() {
        return lastLogIn;
    }

    public String getLastFailedLogin() {
        return lastFailedLogin;
    }

    public String getLoginCounter() {
        return loginCounter;
    }

    public String getLastSave() {
        return lastSave;
    }

    public long getAnimalId() {
        return animalId;
    }

    public String getAboutMe() {
        return aboutMe;
    }

    public String getAboutMyAnimals() {
        return aboutMyAnimals;
    }

    public String getWww() {
        return www;
    }

    public String getHowDidYouFoundUs() {
        return howDidYouFoundUs;
    }

    public String getNewsletter() {
        return newsletter;
    }

    public String getFormat() {
        return format;
    }

    public String getEditingAllowed() {
        return editingAllowed;
    }

    public String getConsortiumId() {
        return consortiumId;
    }

    public String getCredits() {
        return credits;
    }

    public String getPublicEmail() {
        return publicEmail;
    }

    public String getPwz() {
        return pwz;
    }

    public String getCbdzoe() {
        return cbdzoe;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public String getGender() {
        return gender;
    }

    public String getLanreMexContract() {
        return lanreMexContract;
    }

    public String getTermsAccepted() {
        return termsAccepted;
    }

    public String getShowDvcInfo() {
        return showDvcInfo;
    }

    public String getRoleForSubusers() {
        return roleForSubusers;
    }

    /**
     * Builds a new Gson on every call and puts "UserDetails: " before the JSON. Gson leaves out
     * null fields by default but always writes the longs, so with only email set to x the output
     * still lists id, userId and animalId as 0 next to email x.
     */
    @Override
    public String toString() {
        return "UserDetails: " + new Gson().toJson(this);
    }

}
