/*
 * Holds one shared cart for gift shop orders, which carries a donation on top of items and
 * delivery. add merges items, each priced from its product's locale value, and the delivery
 * method's cost supplies shipping. calculateDonationValue turns a total typed by the user into the
 * donation left over after items and shipping. getData flattens items, address fields, currency,
 * donation and shipping into key-value pairs for a request, and destroy drops the shared instance
 * so getInstance starts a new cart.
 */
package eu.lanremex.mobile.models;

import android.util.Log;

import eu.lanremex.mobile.entities.DeliveryMethod;
import eu.lanremex.mobile.entities.GiftShopOrderItem;
import eu.lanremex.mobile.entities.InpostLocker;
import eu.lanremex.mobile.entities.PaymentType;
import eu.lanremex.mobile.entities.ShippingAddress;
import eu.lanremex.mobile.utils.KeyValue;

import java.util.ArrayList;

public class GiftShopCart {
    protected String notes = "";
    protected DeliveryMethod deliveryMethod;
    protected InpostLocker inpostLocker;
    protected ArrayList<PaymentType> paymentTypes;
    protected ArrayList<GiftShopOrderItem> orderItems = new ArrayList<>();
    protected ShippingAddress shippingAddress;
    /**
     * Total that getData uses to derive the donation it sends; it is separate from donateValue,
     * which calculateDonationValue fills.
     */
    protected int donatePrice;
    protected String paymentType;
    /**
     * Donation amount in the same units as getCartValue, set by calculateDonationValue and added
     * in getCartSummary.
     */
    protected long donateValue;

    public DeliveryMethod getDeliveryMethod() {
        return deliveryMethod;
    }

    public void setDeliveryMethod(DeliveryMethod deliveryMethod) {
        this.deliveryMethod = deliveryMethod;
    }

    public InpostLocker getInpostLocker() {
        return inpostLocker;
    }

    public void setInpostLocker(InpostLocker inpostLocker) {
        this.inpostLocker = inpostLocker;
    }

    public ShippingAddress getShippingAddress() {
        return shippingAddress;
    }

    public void setShippingAddress(ShippingAddress shippingAddress) {
        this.shippingAddress = shippingAddress;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public ArrayList<GiftShopOrderItem> getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(ArrayList<GiftShopOrderItem> orderItems) {
        this.orderItems = orderItems;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public ArrayList<PaymentType> getPaymentTypes() {
        return paymentTypes;
    }

    public void setPaymentTypes(ArrayList<PaymentType> paymentTypes) {
        this.paymentTypes = paymentTypes;
    }

    public int getDonatePrice() {
        return donatePrice;
    }

    public void setDonatePrice(int donatePrice) {
        this.donatePrice = donatePrice;
    }

    public long getDonateValue() {
        return donateValue;
    }

    public void setDonateValue(long donateValue) {
        this.donateValue = donateValue;
    }

    public static GiftShopCart instance;

    public static GiftShopCart getInstance() {
        if (instance == null) {
            instance = new GiftShopCart();
        }
        return instance;
    }

    /**
     * Merges into an existing line when product id and combination id match and the animals are
     * both absent or share an id. Quantities are then summed and the passed item is dropped;
     * otherwise it is appended.
     */
    public void add(GiftShopOrderItem orderItem) {
        boolean bfound = false;
        for (GiftShopOrderItem oi : orderItems) {
            if (oi.getProduct().getId()==orderItem.getProduct().getId() &&
                    oi.getCombinationId().equals(orderItem.getCombinationId()) &&
                    ((oi.getAnimal() == null && orderItem.getAnimal() == null) || (oi.getAnimal() != null && orderItem.getAnimal() != null && oi.getAnimal().getId() == orderItem.getAnimal().getId()))) {
                oi.setQuantity(Integer.parseInt(String.valueOf(oi.getQuantity() + orderItem.getQuantity())));
                bfound = true;
                break;
            }
        }
        if (!bfound) {
            orderItems.add(orderItem);
        }
    }

    public void destroy() {
        instance = null;
    }

    public long countProducts() {
        long ilosc = 0;
        for (GiftShopOrderItem orderItem : orderItems) {
            ilosc += orderItem.getQuantity();
        }

        return ilosc;
    }

    /**
     * Multiplies each quantity by the integer parsed from the product's locale value; for example
     * 3 × "999" gives 2997.
     */
    public long getCartValue() {
        long cartValue = 0;

        for (GiftShopOrderItem oi : orderItems) {
            cartValue += oi.getQuantity() * Long.parseLong(oi.getProduct().getLocale().getValue());
        }

        return cartValue;
    }

    /**
     * Shipping comes from the chosen delivery method's cost, or 0 before one is chosen.
     */
    public long getShippingValue() {
        return getDeliveryMethod() != null ? getDeliveryMethod().getCost() : 0;
    }

    /**
     * Equals getCartValue alone; getCartSummary is the variant that adds shipping and the
     * donation.
     */
    public long getTotalValue() {
        return getCartValue();
    }

    /**
     * Unlike Cart.getData, this needs a shipping address, a delivery method and at least one item,
     * because it reads them without null checks and takes the currency from the first item.
     */
    public ArrayList<KeyValue> getData() {
        ArrayList<KeyValue> keyValues = new ArrayList<>();
        keyValues.add(new KeyValue("notes", getNotes()));
        keyValues.add(new KeyValue("address", shippingAddress.buildAddress()));
        keyValues.add(new KeyValue("paymentType", getPaymentType()));

        int pCounter = 0;
        int suma = 0;
        for (GiftShopOrderItem oi : orderItems) {
            keyValues.add(new KeyValue("products[" + pCounter + "][productId]", ""+oi.getProduct().getId()));
            keyValues.add(new KeyValue("products[" + pCounter + "][quantity]", ""+oi.getQuantity()));
            if(oi.getAnimal()!=null) keyValues.add(new KeyValue("products[" + pCounter + "][animalId]", ""+ oi.getAnimal().getId()));
            keyValues.add(new KeyValue("products[" + pCounter + "][price]", oi.getProduct().getLocale().getValue()));
            keyValues.add(new KeyValue("products[" + pCounter + "][quantity]", oi.getQuantity() + ""));
            if(oi.getAnimal()!=null) keyValues.add(new KeyValue("products[" + pCounter + "][animalId]", oi.getAnimal().getId() + ""));
            if(!"".equals(oi.getCombinationId())) keyValues.add(new KeyValue("products[" + pCounter + "][combinationId]", oi.getCombinationId()));
            keyValues.add(new KeyValue("products[" + pCounter + "][fundacjaId]", ""+oi.getFundacjaId()));
            keyValues.add(new KeyValue("products[" + pCounter + "][currency]", oi.getProduct().getLocale().getCurrency()));

            // Running item total in whole units of the locale value, kept as an int and used only
            // for the donation below.
            suma+=(Integer.parseInt(oi.getProduct().getLocale().getValue())*oi.getQuantity());
            pCounter++;
        }
        int shoppingCartValue = suma;
        // The donation is what remains of donatePrice after items and shipping; for example 5000 −
        // 3000 − 1200 gives 800, and a donatePrice below items plus shipping yields a negative
        // value.
        int donate = getDonatePrice() - shoppingCartValue - deliveryMethod.getCost();

        keyValues.add(new KeyValue("currency", orderItems.get(0).getProduct().getLocale().getCurrency()));

        keyValues.add(new KeyValue("donateValue", String.valueOf(donate)));
        keyValues.add(new KeyValue("shippingCost", String.valueOf(deliveryMethod.getCost())));
        keyValues.add(new KeyValue("shippingAddress[email]", shippingAddress.getEmail()));
        keyValues.add(new KeyValue("shippingAddress[phone]", shippingAddress.getPhone()));
        keyValues.add(new KeyValue("shippingAddress[firstName]", shippingAddress.getFirstName()));
        keyValues.add(new KeyValue("shippingAddress[lastName]", shippingAddress.getLastName()));
        keyValues.add(new KeyValue("shippingAddress[postCode]", shippingAddress.getPostCode()));
        keyValues.add(new KeyValue("shippingAddress[city]", shippingAddress.getCity()));
        keyValues.add(new KeyValue("shippingAddress[street]", shippingAddress.getStreet()));
        keyValues.add(new KeyValue("shippingAddress[buildingNumber]", shippingAddress.getBuildingNumber()));
        keyValues.add(new KeyValue("shippingAddress[apartmentNumber]", shippingAddress.getApartmentNumber()));

        // Logs only the entries so far; the delivery method, locker and addressParams entries
        // added below are not logged.
        for (KeyValue kv : keyValues)
            Log.d("xxx",kv.getKey()+" "+kv.getValue());

        if (getDeliveryMethod() != null) {
            keyValues.add(new KeyValue("deliveryMethodId", String.valueOf(getDeliveryMethod().getId())));

            // Locker fields are sent only when the delivery method is flagged 1 for lockers and a
            // locker has been picked.
            if (getDeliveryMethod().getInpostLocker()==1 && getInpostLocker() != null) {
                keyValues.add(new KeyValue("targetPoint", getInpostLocker().getName()));
                keyValues.add(new KeyValue("addressLine1", getInpostLocker().getAddress().getLine1()));
                keyValues.add(new KeyValue("addressLine2", getInpostLocker().getAddress().getLine2()));
                keyValues.add(new KeyValue("locationDescription", getInpostLocker().getLocation_description()));

            }
        }
        if (getShippingAddress() != null) {
            keyValues.add(new KeyValue("addressParams", getShippingAddress().buildJson()));
        }

        return keyValues;
    }

    /**
     * Converts a total typed by the user, with a comma or a dot as decimal separator, into
     * hundredths and stores what remains after items and shipping as donateValue. For example
     * "60,50" becomes 6050; with a cart of 4000 and shipping of 1200 the donation is 850.
     */
    public void calculateDonationValue(String donateAllValue) {
        long cartSum = getCartValue();
        long shipping = getShippingValue();

        long summLeft = 0;
        // longValue truncates the float product toward zero, so any fraction of a hundredth is
        // dropped.
        try {
            // entered total is in major units; convert to cents and subtract cart and shipping
            summLeft = Float.valueOf(Float.parseFloat(donateAllValue.replace(",","."))*100).longValue()-cartSum-shipping;
        } catch (Exception e) {
            // If the text cannot be parsed, the stack trace is printed and summLeft stays 0, so
            // the donation becomes 0.
            e.printStackTrace();
        }
        // A typed total below items plus shipping gives no negative donation; the value is clamped
        // to 0.
        if(summLeft<0) summLeft=0;
        donateValue = summLeft;
    }

    /**
     * Items plus shipping: the amount before any donation is added.
     */
    public long getCartSummaryWithoutDonation() {
        return getCartValue() + getShippingValue();
    }

    /**
     * Full amount to pay: items, shipping and the stored donateValue.
     */
    public long getCartSummary() {
        return getCartValue() + getShippingValue()+getDonateValue();
    }
}
