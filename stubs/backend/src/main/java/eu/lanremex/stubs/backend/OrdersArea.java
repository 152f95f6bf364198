/*
 * Part of the backend stand-in (see BackendServer): the orders and their payment. The user's orders
 * (api/orders/?limit&offset), an order of the clinic shop, a registration or an animal (api/orders/{id}) or
 * of the gift shop (?sub=giftshop), opened by its owner or with its signature (sig); the PayU pay-by-links
 * (api/payu/?sub=paymentMethods, seeded from payu_methods.tsv); a PayU payment of an
 * order (POST api/payu/), whose redirectUri is the PayU page (api/payu/?sub=pay): only a call of that page
 * marks the order paid, the stand-in never does by itself. The cards saved in PayU (api/payucards/: list,
 * delete the one named in the Content-Value header), which tests add with addCard.
 */
package eu.lanremex.stubs.backend;

import static eu.lanremex.stubs.backend.Answer.data;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class OrdersArea implements Area {

    /** User id -> the cards saved in PayU (the first one is the preferred one). */
    public final Map<Long, List<Map<String, Object>>> cards = new HashMap<>();
    /** The PayU pay-by-links: value, name, brandImageUrl, status, minAmount, maxAmount. */
    public final List<Map<String, Object>> payByLinks = new ArrayList<>();
    /** PayU order id -> the order it pays. */
    public final Map<String, Order> payments = new HashMap<>();

    @Override
    public void register(BackendServer server) {
        for (String[] l : Store.seed("payu_methods.tsv")) {
            payByLinks.add(data("value", l[0], "name", l[1], "brandImageUrl", l[2], "status", l[3],
                    "minAmount", Long.parseLong(l[4]), "maxAmount", Long.parseLong(l[5])));
        }
        server.route("GET orders", call -> order(call, false));
        server.route("GET orders?sub=giftshop", call -> order(call, true));
        server.route("GET payu?sub=paymentMethods", call -> Answer.ok(data("paymentMethods", data("payByLinks", payByLinks))));
        server.route("POST payu", this::pay);
        server.route("GET payu?sub=pay", this::payuPage);
        server.route("GET payucards", this::cards);
        server.route("DELETE payucards", this::deleteCard);
    }

    public Map<String, Object> addCard(User user, String maskedNumber, int expirationMonth, String expirationYear) {
        List<Map<String, Object>> list = cards.computeIfAbsent(user.id, id -> new ArrayList<>());
        Map<String, Object> card = data("cardNumberMasked", maskedNumber, "cardExpirationMonth", expirationMonth,
                "cardExpirationYear", expirationYear, "brandImageUrl", "https://static.payu.example/images/card.png",
                "preferred", list.isEmpty());
        list.add(card);
        return card;
    }

    protected Answer order(Call call, boolean giftShop) {
        if (call.id() == null || call.id().isEmpty()) {
            long userId = call.user().id;
            return Answer.ok(data("orders", call.store().orders.stream().filter(o -> o.userId == userId)
                    .sorted(Comparator.comparingLong((Order o) -> o.id).reversed())
                    .skip(Long.parseLong(call.query.getOrDefault("offset", "0")))
                    .limit(Long.parseLong(call.query.getOrDefault("limit", "15")))
                    .map(Order::toData).collect(Collectors.toList())));
        }
        Order order = call.store().order(call.id());
        User user = call.store().byToken(call.header("Authorization"));
        if (order == null || order.giftShop != giftShop
                || !(order.sig.equals(call.query("sig")) || user != null && order.userId == user.id)) {
            return Answer.fail("Order not found");
        }
        return Answer.ok(data("order", order.toData(), "products", order.products, "sig", order.sig,
                "couldAutopay", !cards.getOrDefault(order.userId, List.of()).isEmpty()));
    }

    /**
     * Starts the PayU payment of an unpaid order (orderId, paymentMethodType, paymentMethodValue, autopay).
     */
    protected Answer pay(Call call) {
        Order order = call.store().order(call.form("orderId"));
        if (order == null || order.paid != null || call.form("paymentMethodType") == null) {
            return Answer.fail("No unpaid order or no payment method");
        }
        order.autopay = "1".equals(call.form("autopay"));
        String payuOrderId = "PAYU" + (payments.size() + 1);
        payments.put(payuOrderId, order);
        return Answer.ok(data("response", data("orderId", payuOrderId, "status", data("statusCode", "SUCCESS"),
                "redirectUri", "http://" + call.header("Host") + "/api/payu/?sub=pay&orderId=" + payuOrderId)));
    }

    /**
     * The PayU page of a payment: paying there marks the order paid.
     */
    protected Answer payuPage(Call call) {
        Order order = payments.get(call.query("orderId"));
        if (order == null) {
            return Answer.fail("Unknown payment");
        }
        if (order.paid == null) {
            order.paid = Store.now();
        }
        return Answer.ok(data("message", "Paid"));
    }

    protected Answer cards(Call call) {
        long userId = call.user().id;
        return Answer.ok(data("activeTokens", cards.getOrDefault(userId, List.of()),
                "autopaySubscriptionCount", call.store().orders.stream()
                        .filter(o -> o.userId == userId && o.autopay && o.paid != null).count()));
    }

    protected Answer deleteCard(Call call) {
        List<Map<String, Object>> list = cards.getOrDefault(call.user().id, new ArrayList<>());
        JsonObject named = JsonParser.parseString(String.valueOf(call.header("Content-Value"))).getAsJsonObject();
        Map<String, Object> card = list.stream().filter(c -> c.get("cardNumberMasked").equals(named.get("maskedNumber").getAsString())
                && c.get("cardExpirationMonth").equals(named.get("expirationMonth").getAsInt())
                && c.get("cardExpirationYear").equals(named.get("expirationYear").getAsString())).findFirst().orElse(null);
        if (card == null) {
            return Answer.fail("Card not found");
        }
        list.remove(card);
        if ((Boolean) card.get("preferred") && !list.isEmpty()) {
            list.get(0).put("preferred", true);
        }
        return Answer.ok(data("msg", "Card deleted"));
    }
}
