/*
 * Part of the backend stand-in (see BackendServer): an order kept in memory (a registration, an
 * animal's subscription, a shop or gift-shop purchase). It stays unpaid (paid == null) unless a
 * test's own call pays it: the stand-in never marks an order paid by itself.
 */
package eu.lanremex.stubs.backend;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Order {

    public final long id;
    /** What lets a guest open the order (api/orders/{id}?sig=). */
    public final String sig;
    public final long userId;
    public final String created = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    /** When it was paid; null while unpaid. */
    public String paid = null;
    /** The order lines: name, price (grosze, as a string), quantity; an animal's line also aName, aChipNumber, aVaccNumber. */
    public final List<Map<String, Object>> products = new ArrayList<>();

    Order(long id, String sig, long userId) {
        this.id = id;
        this.sig = sig;
        this.userId = userId;
    }
}
