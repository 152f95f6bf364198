/*
 * Part of the backend stand-in (see BackendServer): an order kept in memory, with its lines named as
 * the app's OrderItem names them. It stays unpaid (paid == null) until a payment, made by a test's
 * own call, sets paid: the stand-in never pays an order by itself. OrdersArea shows it (toData) and
 * pays it on its PayU page.
 */
package eu.lanremex.stubs.backend;

import static eu.lanremex.stubs.backend.Answer.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Order {

    /** The paymentType of an order paid with PayU (the id of the shops' payment type payu). */
    public static final String PAYU = "1";

    public final long id;
    /** Opens the order without a login (the app sends it back with the order id). */
    public final String sig;
    /** The buyer; 0 for a guest of the gift shop. */
    public final long userId;
    /** The animal the order is for, or null. */
    public final Long animalId;
    public final String created = Store.now();
    /** When it was paid (yyyy-MM-dd HH:mm:ss); null while unpaid. */
    public String paid;
    /** Months of the animal's subscription the order pays for (0: none). */
    public int months;
    /** Lines: productId, name, price (grosze, a string), quantity, aName, aChipNumber, aVaccNumber. */
    public final List<Map<String, Object>> products = new ArrayList<>();
    public boolean giftShop = false;
    public String paymentType = PAYU;
    public String address;
    /** The shipping address as JSON. */
    public String addressParams;
    public String notes;
    public String currency = "PLN";
    /** Whether its PayU payment set up autopay with a saved card. */
    public boolean autopay = false;

    Order(long id, String sig, long userId, Long animalId) {
        this.id = id;
        this.sig = sig;
        this.userId = userId;
        this.animalId = animalId;
    }

    /**
     * @return the sum of the lines, in grosze
     */
    public long price() {
        return products.stream().mapToLong(line -> Long.parseLong((String) line.get("price"))
                * ((Number) line.get("quantity")).longValue()).sum();
    }

    /**
     * @return an order line with the keys of the app's OrderItem; nameId names its kind (a product's,
     *         "donate", "shippingCost")
     */
    public static Map<String, Object> line(String nameId, String name, long price, int quantity, String currency) {
        return data("nameId", nameId, "name", name, "price", String.valueOf(price), "quantity", quantity, "currency", currency);
    }

    /**
     * Keeps the address and the notes sent with a shop order (address, addressParams, notes).
     */
    public void setAddress(Call call) {
        address = call.form("address");
        addressParams = call.form("addressParams");
        notes = call.form("notes");
    }

    /**
     * @return the order as the app reads it (entities.Order)
     */
    public Map<String, Object> toData() {
        return data("id", id, "userId", userId == 0 ? null : String.valueOf(userId), "animalId", animalId,
                "created", created, "paid", paid, "paymentType", paymentType, "address", address,
                "addressParams", addressParams, "notes", notes, "giftShop", giftShop ? "1" : null,
                "currency", currency, "price", price(), "sig", sig);
    }
}
