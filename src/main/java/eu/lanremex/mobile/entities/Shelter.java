/*
 * Holds one shelter's contact and location data (name, city, post code, address, email, phone, lat
 * and lng). It also keeps subscription and notification settings, a linked user id and link date,
 * a token, a hide flag and a distance string. Each setter stores its argument unchanged, each
 * getter returns it, and the fields are public as well. Nothing here computes distance or checks
 * coordinates, so distance holds whatever value the caller set.
 */
package eu.lanremex.mobile.entities;

import java.io.Serializable;

public class Shelter implements Serializable {

    public int id;
    public String name;
    public String city;
    public String postCode;
    public String address;
    public String email;
    public String phone;
    /**
     * lat and lng are strings, so any distance calculation must parse them in the caller. A null
     * or non-numeric value fails there.
     */
    public String lat;
    public String lng;
    /**
     * subscribe, notifyRange and hide are boxed Integers and userId a boxed Long. Each can
     * therefore be null, meaning not set, which is distinct from 0.
     */
    public Integer subscribe;
    public Long userId;
    public String linkDate;
    public Integer notifyRange;
    /**
     * token is an ordinary public field, and setToken writes it without any check.
     */
    public String token;
    public Integer hide;
    public String distance;

    public Shelter() {
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setHide(Integer hide) {
        this.hide = hide;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLinkDate(String linkDate) {
        this.linkDate = linkDate;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNotifyRange(Integer notifyRange) {
        this.notifyRange = notifyRange;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public void setSubscribe(Integer subscribe) {
        this.subscribe = subscribe;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCity() {
        return city;
    }

    public String getPostCode() {
        return postCode;
    }

    public String getAddress() {
        return address;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public Integer getSubscribe() {
        return subscribe;
    }

    public Long getUserId() {
        return userId;
    }

    public String getLinkDate() {
        return linkDate;
    }

    public Integer getNotifyRange() {
        return notifyRange;
    }

    public String getToken() {
        return token;
    }

    public Integer getHide() {
        return hide;
    }

    public String getDistance() {
        return distance;
    }
}
