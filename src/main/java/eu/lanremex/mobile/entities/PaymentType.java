/*
 * Describes one payment option with an int id, a name, a label, nullable owner and clinic shop
 * numbers, a type string and a nullable Long shipping cost. An instance can be built empty and
 * filled through the setters, or filled at once through the seven-argument constructor. The class
 * does not implement Serializable, so Java serialization of an instance, or of an object holding
 * one, throws NotSerializableException.
 */
package eu.lanremex.mobile.entities;

public class PaymentType {
    public int id;
    public String name;
    public String label;
    public Integer ownerShop;
    public Integer clinicShop;
    public String type;
    /**
     * shippingCost is a boxed Long and may be null, which is distinct from 0. The unit is not
     * fixed anywhere in this class.
     */
    public Long shippingCost;

    public void setClinicShop(Integer clinicShop) {
        this.clinicShop = clinicShop;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOwnerShop(Integer ownerShop) {
        this.ownerShop = ownerShop;
    }

    public void setShippingCost(Long shippingCost) {
        this.shippingCost = shippingCost;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public Integer getOwnerShop() {
        return ownerShop;
    }

    public Integer getClinicShop() {
        return clinicShop;
    }

    public String getType() {
        return type;
    }

    public Long getShippingCost() {
        return shippingCost;
    }

    public PaymentType() {
    }

    /**
     * Each argument is assigned to the field of the same name, so arguments must follow field
     * order. ownerShop and clinicShop are both Integer, so swapping them still compiles and
     * silently stores them the wrong way round.
     */
    public PaymentType(int id, String name, String label, Integer ownerShop, Integer clinicShop, String type, Long shippingCost) {
        this.id = id;
        this.name = name;
        this.label = label;
        this.ownerShop = ownerShop;
        this.clinicShop = clinicShop;
        this.type = type;
        this.shippingCost = shippingCost;
    }

    @Override
    public String toString() {
        return "PaymentType{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", label='" + label + '\'' +
                ", ownerShop=" + ownerShop +
                ", clinicShop=" + clinicShop +
                ", type='" + type + '\'' +
                ", shippingCost=" + shippingCost +
                '}';
    }
}
