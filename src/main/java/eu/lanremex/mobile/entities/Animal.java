/*
 * Carries one record as public fields: three ints and many strings grouped by the a-, o- and v-
 * name prefixes, plus vaccDate, notes, photoUrl and expirationDate. Each field has a plain setter
 * and getter that read and write that same field, so direct access and accessors always agree.
 * getAnimalData and getOwnerData copy chosen fields into new KeyValue lists keyed by field name,
 * and toString renders the whole object as JSON through Gson. It is Serializable and, unlike
 * AbstractEntity subclasses, lists its fields by hand rather than by reflection.
 */
package eu.lanremex.mobile.entities;

import com.google.gson.Gson;

import eu.lanremex.mobile.utils.KeyValue;

import java.io.Serializable;
import java.util.ArrayList;

public class Animal implements Serializable {

    /**
     * Plain ints that stay 0 until set; nothing here checks their range, and neither KeyValue list
     * includes them.
     */
    public int id, paid, verified;
    /**
     * All strings start as null; no setter trims, checks or converts its argument, so dates and
     * numbers here are kept exactly as the text given.
     */
    public String aName, aBreed, aAggressive, aHair, aSpecies, aGender, aColour, aSpecialSign, aTattoo, aChipNumber, aVaccNumber, aPassport, aBirthDate,
            oRegion, oCountryId, oFirstName, oLastName, oCompany, oNip, oRegon, oPhone, oPhone2, oStreet, oBuildingNumber, oApartmentNumber, oPostCode, oCity,
            oEmail, oPesel, photoUrl,
            vCompanyName, vFirstName, vLastName, vPhone, vPhone2, vStreet, vBuildingNumber, vPostCode, vCity, vaccDate, notes, expirationDate;


    /**
     * Each setter only assigns, so passing null clears the field; that field then appears with a
     * null value in the KeyValue lists and is left out of toString's JSON.
     */
    public void setAAggressive(String aAggressive) {
        this.aAggressive = aAggressive;
    }

    public void setABirthDate(String aBirthDate) {
        this.aBirthDate = aBirthDate;
    }

    public void setABreed(String aBreed) {
        this.aBreed = aBreed;
    }

    public void setAChipNumber(String aChipNumber) {
        this.aChipNumber = aChipNumber;
    }

    public void setAColour(String aColour) {
        this.aColour = aColour;
    }

    public void setAGender(String aGender) {
        this.aGender = aGender;
    }

    public void setAHair(String aHair) {
        this.aHair = aHair;
    }

    public void setAName(String aName) {
        this.aName = aName;
    }

    public void setAPassport(String aPassport) {
        this.aPassport = aPassport;
    }

    public void setASpecialSign(String aSpecialSign) {
        this.aSpecialSign = aSpecialSign;
    }

    public void setASpecies(String aSpecies) {
        this.aSpecies = aSpecies;
    }

    public void setATattoo(String aTattoo) {
        this.aTattoo = aTattoo;
    }

    public void setAVaccNumber(String aVaccNumber) {
        this.aVaccNumber = aVaccNumber;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setOApartmentNumber(String oApartmentNumber) {
        this.oApartmentNumber = oApartmentNumber;
    }

    public void setOBuildingNumber(String oBuildingNumber) {
        this.oBuildingNumber = oBuildingNumber;
    }

    public void setOCity(String oCity) {
        this.oCity = oCity;
    }

    public void setOCompany(String oCompany) {
        this.oCompany = oCompany;
    }

    public void setOCountryId(String oCountryId) {
        this.oCountryId = oCountryId;
    }

    public void setOEmail(String oEmail) {
        this.oEmail = oEmail;
    }

    public void setOFirstName(String oFirstName) {
        this.oFirstName = oFirstName;
    }

    public void setOLastName(String oLastName) {
        this.oLastName = oLastName;
    }

    public void setONip(String oNip) {
        this.oNip = oNip;
    }

    public void setOPesel(String oPesel) {
        this.oPesel = oPesel;
    }

    public void setOPhone(String oPhone) {
        this.oPhone = oPhone;
    }

    public void setOPhone2(String oPhone2) {
        this.oPhone2 = oPhone2;
    }

    public void setOPostCode(String oPostCode) {
        this.oPostCode = oPostCode;
    }

    public void setORegion(String oRegion) {
        this.oRegion = oRegion;
    }

    public void setORegon(String oRegon) {
        this.oRegon = oRegon;
    }

    public void setOStreet(String oStreet) {
        this.oStreet = oStreet;
    }

    public void setPaid(int paid) {
        this.paid = paid;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setVBuildingNumber(String vBuildingNumber) {
        this.vBuildingNumber = vBuildingNumber;
    }

    public void setVCity(String vCity) {
        this.vCity = vCity;
    }

    public void setVCompanyName(String vCompanyName) {
        this.vCompanyName = vCompanyName;
    }

    public void setVFirstName(String vFirstName) {
        this.vFirstName = vFirstName;
    }

    public void setVLastName(String vLastName) {
        this.vLastName = vLastName;
    }

    public void setVPhone(String vPhone) {
        this.vPhone = vPhone;
    }

    public void setVPhone2(String vPhone2) {
        this.vPhone2 = vPhone2;
    }

    public void setVPostCode(String vPostCode) {
        this.vPostCode = vPostCode;
    }

    public void setVStreet(String vStreet) {
        this.vStreet = vStreet;
    }

    /**
     * vaccDate has no prefix, yet it is the first entry of getAnimalData.
     */
    public void setVaccDate(String vaccDate) {
        this.vaccDate = vaccDate;
    }

    public void setVerified(int verified) {
        this.verified = verified;
    }

    /**
     * Getters return the stored value unchanged, nulls included.
     */
    public int getId() {
        return id;
    }

    public String getAName() {
        return aName;
    }

    public String getABreed() {
        return aBreed;
    }

    public String getAAggressive() {
        return aAggressive;
    }

    public String getAHair() {
        return aHair;
    }

    public String getASpecies() {
        return aSpecies;
    }

    public String getAGender() {
        return aGender;
    }

    public String getAColour() {
        return aColour;
    }

    public String getASpecialSign() {
        return aSpecialSign;
    }

    public String getATattoo() {
        return aTattoo;
    }

    public String getAChipNumber() {
        return aChipNumber;
    }

    public String getAVaccNumber() {
        return aVaccNumber;
    }

    public String getVaccDate() {
        return vaccDate;
    }

    public String getABirthDate() {
        return aBirthDate;
    }

    public String getAPassport() {
        return aPassport;
    }

    public String getORegion() {
        return oRegion;
    }

    public String getOCountryId() {
        return oCountryId;
    }

    public String getOFirstName() {
        return oFirstName;
    }

    public String getOLastName() {
        return oLastName;
    }

    public String getOCompany() {
        return oCompany;
    }

    public String getONip() {
        return oNip;
    }

    public String getORegon() {
        return oRegon;
    }

    public String getOPhone() {
        return oPhone;
    }

    public String getOPhone2() {
        return oPhone2;
    }

    public String getOStreet() {
        return oStreet;
    }

    public String getOBuildingNumber() {
        return oBuildingNumber;
    }

    public String getOApartmentNumber() {
        return oApartmentNumber;
    }

    public String getOPostCode() {
        return oPostCode;
    }

    public String getOCity() {
        return oCity;
    }

    public String getOEmail() {
        return oEmail;
    }

    public String getOPesel() {
        return oPesel;
    }

    public int getPaid() {
        return paid;
    }

    /**
     * photoUrl appears in neither KeyValue list, so it is reachable only through this getter,
     * direct field access or toString's JSON.
     */
    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getVCompanyName() {
        return vCompanyName;
    }

    public String getVFirstName() {
        return vFirstName;
    }

    public String getVLastName() {
        return vLastName;
    }

    public String getVPhone() {
        return vPhone;
    }

    public String getVPhone2() {
        return vPhone2;
    }

    public String getVStreet() {
        return vStreet;
    }

    public String getVBuildingNumber() {
        return vBuildingNumber;
    }

    public String getVPostCode() {
        return vPostCode;
    }

    public String getVCity() {
        return vCity;
    }

    public String getNotes() {
        return notes;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public int getVerified() {
        return verified;
    }

    /**
     * Builds a new list on each call with twelve entries in fixed order: vaccDate, then eleven
     * a-prefixed fields; aChipNumber and aVaccNumber are not included. Values pass as stored, so a
     * null field gives a KeyValue with a null value, unlike AbstractEntity.getData, which puts an
     * empty string in its place.
     */
    public ArrayList<KeyValue> getAnimalData() {
        ArrayList<KeyValue> result = new ArrayList<>();

        // Keys are literal copies of field names; renaming a field without editing its key string
        // leaves the old name here.
        result.add(new KeyValue("vaccDate", vaccDate));
        result.add(new KeyValue("aName", aName));
        result.add(new KeyValue("aBreed", aBreed));
        result.add(new KeyValue("aAggressive", aAggressive));
        result.add(new KeyValue("aHair", aHair));
        result.add(new KeyValue("aSpecies", aSpecies));
        result.add(new KeyValue("aGender", aGender));
        result.add(new KeyValue("aColour", aColour));
        result.add(new KeyValue("aSpecialSign", aSpecialSign));
        result.add(new KeyValue("aTattoo", aTattoo));
        result.add(new KeyValue("aBirthDate", aBirthDate));
        result.add(new KeyValue("aPassport", aPassport));

        // The caller gets its own list, so adding or removing entries does not touch this object's
        // fields.
        return result;
    }

    /**
     * Builds a new list of twenty-five entries: all sixteen o-prefixed fields in declaration
     * order, then all nine v-prefixed fields. id, paid, verified, photoUrl, notes and
     * expirationDate appear neither here nor in getAnimalData.
     */
    public ArrayList<KeyValue> getOwnerData() {
        ArrayList<KeyValue> result = new ArrayList<>();

        result.add(new KeyValue("oRegion", oRegion));
        result.add(new KeyValue("oCountryId", oCountryId));
        result.add(new KeyValue("oFirstName", oFirstName));
        result.add(new KeyValue("oLastName", oLastName));
        result.add(new KeyValue("oCompany", oCompany));
        result.add(new KeyValue("oNip", oNip));
        result.add(new KeyValue("oRegon", oRegon));
        result.add(new KeyValue("oPhone", oPhone));
        result.add(new KeyValue("oPhone2", oPhone2));
        result.add(new KeyValue("oStreet", oStreet));
        result.add(new KeyValue("oBuildingNumber", oBuildingNumber));
        result.add(new KeyValue("oApartmentNumber", oApartmentNumber));
        result.add(new KeyValue("oPostCode", oPostCode));
        result.add(new KeyValue("oCity", oCity));
        result.add(new KeyValue("oEmail", oEmail));
        result.add(new KeyValue("oPesel", oPesel));
        // The v-prefixed entries follow in the same list, so one call returns both groups.
        result.add(new KeyValue("vCompanyName", vCompanyName));
        result.add(new KeyValue("vFirstName", vFirstName));
        result.add(new KeyValue("vLastName", vLastName));
        result.add(new KeyValue("vPhone", vPhone));
        result.add(new KeyValue("vPhone2", vPhone2));
        result.add(new KeyValue("vStreet", vStreet));
        result.add(new KeyValue("vBuildingNumber", vBuildingNumber));
        result.add(new KeyValue("vPostCode", vPostCode));
        result.add(new KeyValue("vCity", vCity));

        return result;
    }

    /**
     * Serializes every non-transient field with a new Gson instance on each call. By Gson's
     * default, null fields are omitted, so an Animal with only id 7 set prints as Animal:
     * {"id":7,"paid":0,"verified":0}.
     */
    @Override
    public String toString() {
        Gson gson = new Gson();
        return "Animal: " + gson.toJson(this);
    }


}
