package eu.lanremex.stubs.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;

import okhttp3.Request;

import org.junit.Before;
import org.junit.Test;

/**
 * The shop, gift-shop and orders areas of the backend stand-in, called with the bodies HttpRequest sends
 * until the app's own requests compile.
 */
public class ShopAreasTest extends AreaTest {

    private User clinic;
    private User owner;
    private String clinicToken;
    private String ownerToken;

    private static final String[] ADDRESS = {"address", "Jan Kowalski\nul. Marszałkowska 1\n00-017 Warszawa",
            "addressParams", "{\"postCode\":\"00-017\"}"};

    @Before
    public void setUp() {
        clinic = server.store().addUser("klinika", "tajne1", "leczn", "Anna", "Nowak");
        owner = server.store().addUser("jan", "tajne2", "wlasc", "Jan", "Kowalski");
        owner.details.put("city", "Warszawa");
        clinicToken = server.store().login(clinic);
        ownerToken = server.store().login(owner);
    }

    @Test
    public void clinicShopOrderNeedsKnownProductsAPaymentTypeOfTheAccountAndTheAnimalOfAPerAnimalProduct() throws IOException {
        assertEquals(3, data(get("shop/?sub=paymentTypes", clinicToken)).getAsJsonArray("paymentTypes").size());
        JsonArray ownerTypes = data(get("shop/?sub=paymentTypes", ownerToken)).getAsJsonArray("paymentTypes");
        assertEquals(1, ownerTypes.size());
        assertEquals("payu", ownerTypes.get(0).getAsJsonObject().get("type").getAsString());

        assertFalse(success(post("shop/", clinicToken, with("products[0][productId]", "3", "products[0][quantity]", "1",
                "paymentType", "cod"))));
        assertFalse(success(post("shop/", clinicToken, with("products[0][productId]", "99", "products[0][quantity]", "1",
                "paymentType", "cod"))));
        JsonObject saved = data(post("shop/", clinicToken, with("products[0][productId]", "1", "products[0][quantity]", "2",
                "products[1][productId]", "3", "products[1][quantity]", "1", "products[1][animalId]", "7", "paymentType", "cod")));
        JsonObject order = data(get("orders/" + saved.get("orderId").getAsString() + "?sig=" + saved.get("sig").getAsString(), null));
        assertEquals(2 * 12000 + 1500 + 1500, order.getAsJsonObject("order").get("price").getAsLong());
        assertEquals("2", order.getAsJsonObject("order").get("paymentType").getAsString());

        String[] ownerOrder = with("products[0][productId]", "1", "products[0][quantity]", "1", "paymentType", "payu");
        assertFalse(success(post("shop/", ownerToken, with("products[0][productId]", "1", "products[0][quantity]", "1",
                "paymentType", "cod", "deliveryMethodId", "1"))));
        assertFalse(success(post("shop/", ownerToken, ownerOrder)));
        assertFalse(success(post("shop/", ownerToken, concat(ownerOrder, "deliveryMethodId", "2"))));
        assertFalse(success(post("shop/", ownerToken, concat(ownerOrder, "deliveryMethodId", "4"))));
        assertTrue(success(post("shop/", ownerToken, concat(ownerOrder, "deliveryMethodId", "2", "targetPoint", "WAW01M"))));
    }

    @Test
    public void deliveryFitsThePostCodeLockersAreTheNearestAndTheAddressIsTheUsersOwn() throws IOException {
        assertEquals("[1,2,3]", ids(data(get("deliverymethods/?postCode=00-017", null)).getAsJsonArray("deliveryMethods")));
        assertEquals("[4]", ids(data(get("deliverymethods/?postCode=10115", null)).getAsJsonArray("deliveryMethods")));

        JsonArray lockers = data(get("inpost/?relative_point=50.06,19.93", null)).getAsJsonArray("items");
        assertEquals("KRA01M", lockers.get(0).getAsJsonObject().get("name").getAsString());
        assertFalse(success(get("inpost/?relative_point=Kraków", null)));

        JsonObject address = data(get("shippingaddress/", ownerToken)).getAsJsonObject("address");
        assertEquals("Kowalski", address.get("lastName").getAsString());
        assertEquals("Warszawa", address.get("city").getAsString());
        assertTrue(success(put("shippingaddress/" + address.get("id").getAsLong(), ownerToken, "city", "Kraków")));
        assertFalse(success(put("shippingaddress/" + clinic.id, ownerToken, "city", "Gdańsk")));
        assertEquals("Kraków", data(get("shippingaddress/", ownerToken)).getAsJsonObject("address").get("city").getAsString());
    }

    @Test
    public void giftShopSellsListedVariantsAtItsPricesAndAGuestPaysWithPayuOnly() throws IOException {
        JsonObject tshirt = data(get("giftshop/1", null));
        assertEquals(2, tshirt.getAsJsonObject("shopAttrLinkersArray").getAsJsonArray("1").size());
        assertEquals(2, tshirt.getAsJsonObject("shopAttrLinkersArray").getAsJsonArray("2").size());
        assertFalse(success(get("giftshop/1?sub=combination&combinationId=12-22", null)));
        assertEquals("Czarny, M", data(get("giftshop/1?sub=combination&combinationId=11-21", null)).get("combinationName").getAsString());
        assertEquals("5002", data(get("giftshop/2?sub=combination&combinationId=", null)).get("fundacjaId").getAsString());
        assertTrue(data(get("giftshop/?sub=changeGallery&shopAttrId=11", null)).toString().contains("koszulka-czarna.jpg"));
        assertTrue(data(get("giftshop/?sub=changeGallery&shopAttrId=12", null)).toString().contains("koszulka.jpg"));

        String[] order = with("products[0][productId]", "1", "products[0][quantity]", "2", "products[0][price]", "1",
                "products[0][combinationId]", "11-21", "donateValue", "500", "deliveryMethodId", "1",
                "shippingAddress[email]", "ewa@example.com", "shippingAddress[phone]", "+48600100200",
                "shippingAddress[firstName]", "Ewa", "shippingAddress[lastName]", "Lis", "shippingAddress[postCode]", "31-128",
                "shippingAddress[city]", "Kraków", "shippingAddress[street]", "Karmelicka", "shippingAddress[buildingNumber]", "18");
        assertFalse(success(post("giftshop/", null, concat(order, "paymentType", "cod"))));
        JsonObject saved = data(post("giftshop/", null, concat(order, "paymentType", "payu")));
        String path = "orders/" + saved.get("orderId").getAsString() + "?sig=" + saved.get("sig").getAsString();
        JsonObject placed = data(get(path + "&sub=giftshop", null));
        assertNull(placed.getAsJsonObject("order").get("userId"));
        assertEquals("[tshirt 6900x2, donate 500x1, shippingCost 1800x1]", lines(placed.getAsJsonArray("products")));
        assertFalse(success(get(path, null)));
    }

    @Test
    public void anOrderOpensWithItsSigOrToItsOwnerAndIsPaidOnlyOnThePayuPageOnce() throws IOException {
        Order first = server.store().addOrder(owner, null);
        first.products.add(Order.line("product", "Mikrochip", 12000, 1, "PLN"));
        Order latest = server.store().addOrder(owner, null);
        latest.products.add(Order.line("product", "Czytnik", 24900, 1, "PLN"));

        assertFalse(success(get("orders/" + latest.id, null)));
        assertFalse(success(get("orders/" + latest.id, clinicToken)));
        assertFalse(data(get("orders/" + latest.id, ownerToken)).get("couldAutopay").getAsBoolean());
        assertEquals("[" + latest.id + "]", ids(data(get("orders/?limit=1&offset=0", ownerToken)).getAsJsonArray("orders")));

        String redirect = data(post("payu/", null, "orderId", String.valueOf(latest.id), "paymentMethodType", "PBL",
                "paymentMethodValue", "m", "autopay", "0")).getAsJsonObject("response").get("redirectUri").getAsString();
        assertNull(latest.paid);
        assertTrue(success(send(new Request.Builder().url(redirect))));
        assertTrue(data(get("orders/" + latest.id, ownerToken)).getAsJsonObject("order").has("paid"));
        assertFalse(success(post("payu/", null, "orderId", String.valueOf(latest.id), "paymentMethodType", "PBL")));

        OrdersArea orders = server.area(OrdersArea.class);
        orders.addCard(owner, "4444 33** **** 1111", 12, "2030");
        orders.addCard(owner, "5555 44** **** 2222", 6, "2031");
        assertTrue(data(get("orders/" + first.id, ownerToken)).get("couldAutopay").getAsBoolean());
        assertFalse(success(send(request("payucards/", ownerToken).delete()
                .header("Content-Value", "{\"maskedNumber\":\"4444 33** **** 1111\",\"expirationMonth\":1,\"expirationYear\":\"2030\"}"))));
        assertEquals("Card deleted", data(send(request("payucards/", ownerToken).delete()
                .header("Content-Value", "{\"maskedNumber\":\"4444 33** **** 1111\",\"expirationMonth\":12,\"expirationYear\":\"2030\"}"))).get("msg").getAsString());
        JsonArray cards = data(get("payucards/", ownerToken)).getAsJsonArray("activeTokens");
        assertEquals(1, cards.size());
        assertTrue(cards.get(0).getAsJsonObject().get("preferred").getAsBoolean());
    }

    private static String[] with(String... fields) {
        return concat(ADDRESS, fields);
    }

    private static String[] concat(String[] fields, String... more) {
        String[] all = java.util.Arrays.copyOf(fields, fields.length + more.length);
        System.arraycopy(more, 0, all, fields.length, more.length);
        return all;
    }

    private static String ids(JsonArray items) {
        StringBuilder ids = new StringBuilder();
        items.forEach(i -> ids.append(ids.length() == 0 ? "" : ",").append(i.getAsJsonObject().get("id").getAsString()));
        return "[" + ids + "]";
    }

    private static String lines(JsonArray items) {
        StringBuilder lines = new StringBuilder();
        items.forEach(i -> lines.append(lines.length() == 0 ? "" : ", ").append(i.getAsJsonObject().get("nameId").getAsString())
                .append(' ').append(i.getAsJsonObject().get("price").getAsString()).append('x').append(i.getAsJsonObject().get("quantity")));
        return "[" + lines + "]";
    }
}
