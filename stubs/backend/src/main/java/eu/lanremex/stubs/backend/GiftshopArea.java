/*
 * Part of the backend stand-in (see BackendServer): the gift (charity) shop, open to guests. Its products
 * (api/giftshop/, seeded from giftshop_products.tsv; the name under locale, where the list and the product
 * page read it, and beside it, where the cart does), a product with its colours and sizes and its gallery
 * (api/giftshop/{id}, giftshop_attributes.tsv), the gallery of a colour (?sub=changeGallery), a variant's
 * name and foundation id (api/giftshop/{id}?sub=combination, giftshop_combinations.tsv) and the orders
 * (POST api/giftshop/), where whatever is paid above the products and the delivery is a donation.
 */
package eu.lanremex.stubs.backend;

import static eu.lanremex.stubs.backend.Answer.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class GiftshopArea implements Area {

    protected ShopArea shop;
    public final Map<String, Map<String, Object>> products = new LinkedHashMap<>();
    public final List<Map<String, Object>> attributes = new ArrayList<>();
    /** "productId:combinationId" -> [name, foundation id]. */
    public final Map<String, String[]> combinations = new LinkedHashMap<>();

    protected static final String[] ADDRESS_FIELDS = {"email", "phone", "firstName", "lastName", "postCode", "city",
            "street", "buildingNumber"};

    @Override
    public void register(BackendServer server) {
        shop = server.area(ShopArea.class);
        for (String[] l : Store.seed("giftshop_products.tsv")) {
            products.put(l[0], data("id", Long.parseLong(l[0]), "nameId", l[1], "hasAttributes", Integer.parseInt(l[5]),
                    "fundacjaProductId", l[6], "name", l[2], "locale", data("name", l[2], "value", l[3], "currency", l[4],
                            "photo", l[7], "smallPhoto", l[8], "description", l[9])));
        }
        for (String[] l : Store.seed("giftshop_attributes.tsv")) {
            attributes.add(data("id", Long.parseLong(l[0]), "shopId", Long.parseLong(l[1]), "attributeId", Long.parseLong(l[2]),
                    "value", l[3], "backgroundColor", l[4], "fundacjaId", Long.parseLong(l[5]),
                    "hasPhotos", l[6].equals("-") ? 0 : 1, "photo", l[6], "smallPhoto", l[7]));
        }
        for (String[] l : Store.seed("giftshop_combinations.tsv")) {
            combinations.put(l[0] + ":" + l[1], new String[] {l[2], l[3]});
        }
        server.route("GET giftshop", this::products);
        server.route("GET giftshop?sub=changeGallery", this::attributeGallery);
        server.route("GET giftshop?sub=combination", this::combination);
        server.route("POST giftshop", this::order);
    }

    protected Answer products(Call call) {
        if (call.id() == null) {
            return Answer.ok(data("products", new ArrayList<>(products.values())));
        }
        Map<String, Object> product = products.get(call.id());
        if (product == null) {
            return Answer.fail("Product not found");
        }
        Map<String, List<Map<String, Object>>> linkers = attributes.stream()
                .filter(a -> String.valueOf(a.get("shopId")).equals(call.id()))
                .collect(Collectors.groupingBy(a -> String.valueOf(a.get("attributeId")), LinkedHashMap::new, Collectors.toList()));
        return Answer.ok(data("product", product, "shopAttrLinkersArray", linkers, "gallery", gallery((Map<?, ?>) product.get("locale"))));
    }

    protected static Map<String, Object> gallery(Map<?, ?> photos) {
        return data("big", List.of(photos.get("photo")), "small", List.of(photos.get("smallPhoto")));
    }

    /**
     * The gallery of a colour that has photos of its own, else of its product.
     */
    protected Answer attributeGallery(Call call) {
        Map<String, Object> attribute = attributes.stream().filter(a -> String.valueOf(a.get("id")).equals(call.query("shopAttrId")))
                .findFirst().orElse(null);
        if (attribute == null) {
            return Answer.fail("Attribute not found");
        }
        return Answer.ok(data("gallery", gallery((Integer) attribute.get("hasPhotos") == 1 ? attribute
                : (Map<?, ?>) products.get(String.valueOf(attribute.get("shopId"))).get("locale"))));
    }

    /**
     * @return [name, foundation id] of the product in that variant (a product without attributes: its own
     *         foundation id and no name), or null when the variant is not sold
     */
    protected String[] variant(Map<String, Object> product, String combinationId) {
        if ((Integer) product.get("hasAttributes") == 0) {
            return combinationId == null || combinationId.isEmpty() ? new String[] {null, (String) product.get("fundacjaProductId")} : null;
        }
        return combinations.get(product.get("id") + ":" + combinationId);
    }

    protected Answer combination(Call call) {
        Map<String, Object> product = products.get(call.id());
        String[] variant = product == null ? null : variant(product, call.query("combinationId"));
        return variant == null ? Answer.fail("Not available")
                : Answer.ok(data("combinationName", variant[0], "fundacjaId", variant[1]));
    }

    /**
     * An order: products[i][productId|quantity|combinationId] at the catalogue's prices, the shipping
     * address (shippingAddress[...]), a delivery method to it and a payment type (a guest pays with PayU
     * only); donateValue, the amount paid above the products and the delivery, becomes a "donate" line.
     */
    protected Answer order(Call call) {
        User user = call.store().byToken(call.header("Authorization"));
        Map<String, Object> paymentType = shop.paymentType(user, call.form("paymentType"));
        Map<String, Object> method = shop.delivery(call, call.form("shippingAddress[postCode]"));
        String donate = String.valueOf(call.form("donateValue"));
        if (paymentType == null || method == null || !donate.matches("\\d+")) {
            return Answer.fail("Bad payment type, delivery method or donation");
        }
        for (String field : ADDRESS_FIELDS) {
            if (call.form("shippingAddress[" + field + "]") == null || call.form("shippingAddress[" + field + "]").isEmpty()) {
                return Answer.fail("Shipping address: " + field + " is required");
            }
        }
        List<Map<String, Object>> lines = new ArrayList<>();
        String currency = "PLN";
        for (int i = 0; call.form("products[" + i + "][productId]") != null; i++) {
            String prefix = "products[" + i + "]";
            Map<String, Object> product = products.get(call.form(prefix + "[productId]"));
            String[] variant = product == null ? null : variant(product, call.form(prefix + "[combinationId]"));
            String quantity = String.valueOf(call.form(prefix + "[quantity]"));
            if (variant == null || !quantity.matches("[1-9]\\d*")) {
                return Answer.fail("Unknown product, variant or quantity");
            }
            Map<?, ?> locale = (Map<?, ?>) product.get("locale");
            currency = (String) locale.get("currency");
            Map<String, Object> line = Order.line((String) product.get("nameId"), (String) locale.get("name"),
                    Long.parseLong((String) locale.get("value")), Integer.parseInt(quantity), currency);
            line.putAll(data("productId", String.valueOf(product.get("id")), "combinationId", call.form(prefix + "[combinationId]"),
                    "combinationName", variant[0], "fundacjaId", variant[1]));
            lines.add(line);
        }
        if (lines.isEmpty()) {
            return Answer.fail("No products");
        }
        if (Long.parseLong(donate) > 0) {
            lines.add(Order.line("donate", "Darowizna", Long.parseLong(donate), 1, currency));
        }
        lines.add(Order.line("shippingCost", (String) method.get("namePL"), (Integer) method.get("cost"), 1, currency));
        Order order = user == null ? call.store().addGuestOrder() : call.store().addOrder(user, null);
        order.products.addAll(lines);
        order.giftShop = true;
        order.currency = currency;
        order.paymentType = String.valueOf(paymentType.get("id"));
        order.setAddress(call);
        return Answer.ok(data("orderId", String.valueOf(order.id), "sig", order.sig));
    }
}
