/*
 * Part of the backend stand-in (see BackendServer): the clinic shop and what both shops' checkouts use.
 * The products (api/shop/, api/shop/{id}, seeded from shop_products.tsv) and their orders (POST api/shop/);
 * the payment types of the user's account (api/shop/?sub=paymentTypes, payment_types.tsv), the delivery
 * methods that reach a post code (api/deliverymethods/, delivery_methods.tsv), the InPost lockers nearest to
 * a point (api/inpost/, inpost_lockers.tsv) and the user's shipping address (api/shippingaddress/, made from
 * the profile at first, then as saved).
 */
package eu.lanremex.stubs.backend;

import static eu.lanremex.stubs.backend.Answer.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ShopArea implements Area {

    public final Map<String, Map<String, Object>> products = new HashMap<>();
    public final List<Map<String, Object>> paymentTypes = new ArrayList<>();
    public final List<Map<String, Object>> deliveryMethods = new ArrayList<>();
    public final List<Map<String, Object>> lockers = new ArrayList<>();
    /** User id -> shipping address. */
    public final Map<Long, Map<String, Object>> addresses = new HashMap<>();

    protected static final String[] ADDRESS_FIELDS = {"firstName", "lastName", "street", "buildingNumber",
            "apartmentNumber", "postCode", "city", "country", "phone", "email"};

    @Override
    public void register(BackendServer server) {
        for (String[] l : Store.seed("shop_products.tsv")) {
            products.put(l[0], data("id", Long.parseLong(l[0]), "name", l[1], "price", l[2],
                    "oneProductPerAnimal", l[3], "photo", l[4], "smallPhoto", l[4], "description", l[5]));
        }
        for (String[] l : Store.seed("payment_types.tsv")) {
            paymentTypes.add(data("id", Integer.parseInt(l[0]), "type", l[1], "name", l[2], "label", l[2],
                    "clinicShop", Integer.parseInt(l[3]), "ownerShop", Integer.parseInt(l[4]), "shippingCost", Long.parseLong(l[5])));
        }
        for (String[] l : Store.seed("delivery_methods.tsv")) {
            deliveryMethods.add(data("id", Integer.parseInt(l[0]), "type", l[1], "name", l[2], "namePL", l[2],
                    "cost", Integer.parseInt(l[3]), "inpostLocker", Integer.parseInt(l[4]), "pl", Integer.parseInt(l[5])));
        }
        for (String[] l : Store.seed("inpost_lockers.tsv")) {
            lockers.add(data("name", l[0], "address", data("line1", l[1], "line2", l[2]),
                    "location", data("latitude", Double.parseDouble(l[3]), "longitude", Double.parseDouble(l[4])),
                    "location_description", l[5], "opening_hours", l[6]));
        }
        server.route("GET shop", this::products);
        server.route("GET shop?sub=paymentTypes", call -> Answer.ok(data("paymentTypes", paymentTypes(call.user()))));
        server.route("POST shop", this::order);
        server.route("GET deliverymethods", call -> Answer.ok(data("deliveryMethods", deliveryMethods(call.query("postCode")))));
        server.route("GET inpost", this::lockers);
        server.route("GET shippingaddress", call -> Answer.ok(data("address", address(call.user()))));
        server.route("PUT shippingaddress", this::updateAddress);
    }

    protected Answer products(Call call) {
        call.user();
        if (call.id() == null) {
            return Answer.ok(data("products", products.values().stream().map(p -> {
                Map<String, Object> item = new HashMap<>(p);
                item.remove("description");
                return item;
            }).sorted(Comparator.comparing(p -> (Long) p.get("id"))).collect(Collectors.toList())));
        }
        Map<String, Object> product = products.get(call.id());
        return product == null ? Answer.fail("Product not found") : Answer.ok(data("product", product));
    }

    /**
     * @return the payment types of the user's account type (of a guest: PayU only)
     */
    public List<Map<String, Object>> paymentTypes(User user) {
        String key = user != null && "leczn".equals(user.accountType) ? "clinicShop" : "ownerShop";
        return paymentTypes.stream().filter(t -> user == null ? Order.PAYU.equals(String.valueOf(t.get("id")))
                : (Integer) t.get(key) == 1).collect(Collectors.toList());
    }

    /**
     * @return the methods that deliver to the post code: to Polish codes (00-000) the Polish ones, else the rest
     */
    public List<Map<String, Object>> deliveryMethods(String postCode) {
        int inPoland = postCode != null && postCode.matches("\\d{2}-\\d{3}") ? 1 : 0;
        return deliveryMethods.stream().filter(m -> (Integer) m.get("pl") == inPoland).collect(Collectors.toList());
    }

    protected Answer lockers(Call call) {
        String[] point = String.valueOf(call.query("relative_point")).split(",");
        if (point.length != 2 || !point[0].matches("-?[\\d.]+") || !point[1].matches("-?[\\d.]+")) {
            return Answer.fail("relative_point must be latitude,longitude");
        }
        double lat = Double.parseDouble(point[0]);
        double lng = Double.parseDouble(point[1]);
        return Answer.ok(data("items", lockers.stream().sorted(Comparator.comparingDouble(l -> {
            Map<?, ?> at = (Map<?, ?>) l.get("location");
            return Math.hypot((Double) at.get("latitude") - lat, ((Double) at.get("longitude") - lng) * Math.cos(Math.toRadians(lat)));
        })).limit(5).collect(Collectors.toList())));
    }

    protected Map<String, Object> address(User user) {
        return addresses.computeIfAbsent(user.id, id -> {
            Map<String, Object> address = data("id", id, "firstName", user.firstName, "lastName", user.lastName);
            for (String field : ADDRESS_FIELDS) {
                address.putIfAbsent(field, user.details.get(field));
            }
            address.putIfAbsent("country", "PL");
            return address;
        });
    }

    protected Answer updateAddress(Call call) {
        Map<String, Object> address = address(call.user());
        if (!String.valueOf(address.get("id")).equals(call.id())) {
            return Answer.fail("Not your address");
        }
        for (String field : ADDRESS_FIELDS) {
            if (call.form.containsKey(field)) {
                address.put(field, call.form(field));
            }
        }
        return Answer.ok(data("address", address));
    }

    /**
     * @return the payment type of that type (payu, cod, proforma) the user (null: a guest) may pay with, or null
     */
    public Map<String, Object> paymentType(User user, String type) {
        return paymentTypes(user).stream().filter(t -> t.get("type").equals(type)).findFirst().orElse(null);
    }

    /**
     * @return the delivery method of the order (deliveryMethodId) if it reaches the post code and, for an
     *         InPost locker method, the locker (targetPoint) is known; else null
     */
    public Map<String, Object> delivery(Call call, String postCode) {
        return deliveryMethods(postCode).stream().filter(m -> String.valueOf(m.get("id")).equals(call.form("deliveryMethodId"))
                && ((Integer) m.get("inpostLocker") == 0 || lockers.stream().anyMatch(l -> l.get("name").equals(call.form("targetPoint")))))
                .findFirst().orElse(null);
    }

    /**
     * An order of the clinic shop: products[i][productId|quantity|animalId] (a product sold per animal needs
     * the animal), a payment type of the account, and a delivery method to the address (clinics may leave
     * it out and pay the payment type's shipping cost instead).
     */
    protected Answer order(Call call) {
        User user = call.user();
        List<Map<String, Object>> lines = new ArrayList<>();
        for (int i = 0; call.form("products[" + i + "][productId]") != null; i++) {
            String prefix = "products[" + i + "]";
            Map<String, Object> product = products.get(call.form(prefix + "[productId]"));
            String quantity = String.valueOf(call.form(prefix + "[quantity]"));
            String animalId = call.form(prefix + "[animalId]");
            if (product == null || !quantity.matches("[1-9]\\d*")) {
                return Answer.fail("Unknown product or bad quantity");
            }
            if ("1".equals(product.get("oneProductPerAnimal")) && (animalId == null || animalId.isEmpty())) {
                return Answer.fail("Choose the animal for " + product.get("name"));
            }
            Map<String, Object> line = Order.line("product", (String) product.get("name"), Long.parseLong((String) product.get("price")),
                    Integer.parseInt(quantity), "PLN");
            line.putAll(data("productId", String.valueOf(product.get("id")), "animalId", animalId));
            lines.add(line);
        }
        Map<String, Object> paymentType = paymentType(user, call.form("paymentType"));
        if (lines.isEmpty() || paymentType == null) {
            return Answer.fail("No products or a payment type the account can't use");
        }
        if (call.form("deliveryMethodId") == null && "leczn".equals(user.accountType)) {
            lines.add(Order.line("shippingCost", (String) paymentType.get("name"), (Long) paymentType.get("shippingCost"), 1, "PLN"));
        } else {
            JsonElement address = JsonParser.parseString(String.valueOf(call.form("addressParams")));
            Map<String, Object> method = delivery(call, address.isJsonObject() && address.getAsJsonObject().has("postCode")
                    ? address.getAsJsonObject().get("postCode").getAsString() : null);
            if (method == null) {
                return Answer.fail("Choose a delivery method to the address (and its InPost locker)");
            }
            lines.add(Order.line("shippingCost", (String) method.get("namePL"), (Integer) method.get("cost"), 1, "PLN"));
        }
        Order order = call.store().addOrder(user, null);
        order.products.addAll(lines);
        order.paymentType = String.valueOf(paymentType.get("id"));
        order.setAddress(call);
        return Answer.ok(data("orderId", String.valueOf(order.id), "sig", order.sig));
    }
}
