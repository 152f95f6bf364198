/*
 * Holds one delivery option as public fields, seven ints and three strings, each with a plain
 * setter and getter; it is Serializable, and its only other behaviour is a toString that prints
 * all ten fields.
 */
package eu.lanremex.mobile.entities;

import java.io.Serializable;

public class DeliveryMethod implements Serializable {
    /**
     * Int fields default to 0, and nothing here checks them, so cost and the other ints hold
     * whatever whole number is set and are read back unchanged.
     */
    public int id, cost, inpostLocker, pl, en, de, deleted;
    public String type, name, namePL;

    public void setCost(int cost) {
        this.cost = cost;
    }

    public void setDe(int de) {
        this.de = de;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public void setEn(int en) {
        this.en = en;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInpostLocker(int inpostLocker) {
        this.inpostLocker = inpostLocker;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNamePL(String namePL) {
        this.namePL = namePL;
    }

    public void setPl(int pl) {
        this.pl = pl;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getNamePL() {
        return namePL;
    }

    public int getCost() {
        return cost;
    }

    public int getInpostLocker() {
        return inpostLocker;
    }

    public int getPl() {
        return pl;
    }

    public int getEn() {
        return en;
    }

    public int getDe() {
        return de;
    }

    public int getDeleted() {
        return deleted;
    }

    /**
     * Strings appear in single quotes and print as 'null' when unset; ints print as bare numbers,
     * e.g. DeliveryMethod{id=0, type='null', ...}.
     */
    @Override
    public String toString() {
        return "DeliveryMethod{" +
                "id=" + id +
                ", type='" + type + '\'' +
                ", name='" + name + '\'' +
                ", namePL='" + namePL + '\'' +
                ", cost=" + cost +
                ", inpostLocker=" + inpostLocker +
                ", pl=" + pl +
                ", en=" + en +
                ", de=" + de +
                ", deleted=" + deleted +
                '}';
    }
}
