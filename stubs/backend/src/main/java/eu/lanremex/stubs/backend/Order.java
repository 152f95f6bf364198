/*
 * Part of the backend stand-in (see BackendServer): an order kept in memory (a registration, an
 * animal's subscription, a shop or gift-shop purchase). It stays unpaid (paid == null) unless a
 * test's own call pays it: the stand-in never marks an order paid by itself. OrdersArea shows it
 * (toData) and pays it on its PayU page.
 */
package eu.lanremex.stubs.backend;

import static eu.lanremex.stubs.backend.Answer.data;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Order {

    /** The paymentType of an order paid with PayU (the id of the shops' payment type payu). */
    public static final String PAYU = "1";

    public final long id;
    /** What lets a guest open the order (api/orders/{id}?sig=). */
    public final String sig;
    /** The buyer; 0 for a guest of the gift shop. */
    public final long userId;
    public final String created = now();
    /** When it was paid; null while unpaid. */
    public String paid = null;
    /** The order lines: name, price (grosze, as a string), quantity; an animal's line also aName, aChipNumber, aVaccNumber. */
    public final List<Map<String, Object>> products = new ArrayList<>();
    public boolean giftShop = false;
    public String paymentType = PAYU;
    public String address;
    /** The shipping address as JSON. */
    public String addressParams;
    public String notes;
    public String currency = "PLN";
    /** Set for the order of one animal. */
    public String animalId;
    /** Whether its PayU payment set up autopay with a saved card. */
    public boolean autopay = false;

    Order(long id, String sig, long userId) {
        this.id = id;
        this.sig = sig;
        this.userId = userId;
    }

    public static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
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

    public long total() {
        return products.stream().mapToLong(p -> Long.parseLong((String) p.get("price")) * (Integer) p.get("quantity")).sum();
    }

    /**
     * @return the order as the app reads it (entities.Order)
     */
    public Map<String, Object> toData() {
        return data("id", id, "userId", userId == 0 ? null : String.valueOf(userId), "animalId", animalId,
                "created", created, "paid", paid, "paymentType", paymentType, "address", address,
                "addressParams", addressParams, "notes", notes, "giftShop", giftShop ? "1" : null,
                "currency", currency, "price", total(), "sig", sig);
    }
}
