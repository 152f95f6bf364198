/*
 * Part of the backend stand-in (see BackendServer): an order kept in memory, with its lines named as
 * the app's OrderItem names them. It stays unpaid (paid == null) until a payment, made by a test's
 * own call, sets paid: the stand-in never pays an order by itself.
 */
package eu.lanremex.stubs.backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Order {

    public final long id;
    /** Opens the order without a login (the app sends it back with the order id). */
    public final String sig;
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
}
