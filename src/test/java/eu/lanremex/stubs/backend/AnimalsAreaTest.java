package eu.lanremex.stubs.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.time.LocalDateTime;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The animal and owner-verification areas of the backend stand-in, called with the bodies the app
 * sends (HttpRequest: multipart POST, url-encoded PUT; Volley: url-encoded POST, JSON PUT;
 * Retrofit: JSON POST) until the app's own AnimalsRequests and activities build.
 */
public class AnimalsAreaTest {

    private static final String CHIP = "616093900000001";

    private BackendServer server;
    private String owner;
    private String other;

    @Before
    public void setUp() throws IOException {
        server = BackendServer.start(0);
        owner = server.store().login(server.store().addUser("jan", "tajne1", "wlasc", "Jan", "Kowalski"));
        other = server.store().login(server.store().addUser("ola", "tajne2", "wlasc", "Ola", "Nowak"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aNewNumberGetsAnUnpaidOrderAndTheAnimalCountsOnlyOncePaid() throws IOException {
        assertFalse(data(call("GET", "animals/?sub=exists&number=" + CHIP, null, null)).has("animals"));
        assertFalse(call("POST", "animals/", owner, multipart("aChipNumber", CHIP, "aName", "Burek",
                "subscriptionProductId", "1", "promoCode", "ZLY")).get("success").getAsBoolean());
        JsonObject saved = data(call("POST", "animals/", owner, multipart("aChipNumber", CHIP, "aName", "Burek",
                "vaccDate", "", "subscriptionProductId", "1", "promoCode", "RABAT10")));
        Order order = server.store().orders.get(0);
        assertEquals(String.valueOf(order.id), saved.get("orderId").getAsString());
        assertEquals(4410, order.price());
        assertEquals(0, data(call("GET", "animals/?sub=exists&number=" + CHIP, null, null))
                .getAsJsonArray("animals").get(0).getAsJsonObject().get("paid").getAsInt());
        assertFalse(call("POST", "animals/", other, multipart("aChipNumber", CHIP)).get("success").getAsBoolean());
        assertEquals(0, data(call("GET", "animals/?sub=getByChipOrVaccNumber&number=" + CHIP, null, null))
                .getAsJsonArray("animals").size());
        assertEquals(4410, data(call("GET", "animals/?sub=paymentRequired&number=" + CHIP, owner, null)).get("price").getAsLong());
        assertEquals(order.sig, data(call("GET", "animals/?sub=getOrderByChipOrVaccNumber&number=" + CHIP, owner, null))
                .get("sig").getAsString());
        assertFalse(call("PUT", "animals/1", owner, form("aName", "Reks")).get("success").getAsBoolean());

        order.paid = Store.now();
        assertTrue(data(call("GET", "animals/1?sub=isPaid", owner, null)).get("paid").getAsBoolean());
        assertTrue(call("PUT", "animals/1", owner, form("aName", "Reks", "aChipNumber", "1", "photo", "DELETE"))
                .get("success").getAsBoolean());
        JsonObject animal = data(call("GET", "animals/?paid=1&oFirstName=&limit=15&offset=0", owner, null))
                .getAsJsonArray("animals").get(0).getAsJsonObject();
        assertEquals("Reks", animal.get("aName").getAsString());
        assertEquals(CHIP, animal.get("aChipNumber").getAsString());
        assertEquals(LocalDateTime.parse(order.paid, Store.DATE_TIME).plusMonths(12).format(Store.DATE_TIME),
                animal.get("expirationDate").getAsString());
        assertEquals(0, data(call("GET", "animals/", other, null)).getAsJsonArray("animals").size());
        assertFalse(call("PUT", "animals/1?sub=updateNumber", owner, form("aChipNumber", "616093900000002"))
                .get("success").getAsBoolean());
        assertTrue(call("PUT", "animals/1?sub=updateNumber", owner, form("aVaccNumber", "PL123", "vaccDate", "2024-01-02"))
                .get("success").getAsBoolean());
        assertEquals("PL123", server.store().animalByNumber(CHIP).get("aVaccNumber"));
    }

    @Test
    public void theSearchShowsWhatTheOwnerMadeVisibleAndNothingOfAnExpiredAnimal() throws IOException {
        Animal animal = ownersAnimal("oFirstName", "Jan", "vFirstName", "1", "oPhone", "+48600100200", "vPhone", "0");
        JsonObject found = data(call("GET", "animals/?sub=getByChipOrVaccNumber&number=" + CHIP, other, null));
        JsonObject shown = found.getAsJsonArray("animals").get(0).getAsJsonObject();
        assertEquals("Jan", shown.get("oFirstName").getAsString());
        assertEquals("", shown.get("oPhone").getAsString());
        assertFalse(found.get("showExpiredInfo").getAsBoolean());
        assertEquals("+48600100200", data(call("GET", "animals/?sub=getByChipOrVaccNumber&number=" + CHIP, owner, null))
                .getAsJsonArray("animals").get(0).getAsJsonObject().get("oPhone").getAsString());

        Order old = server.store().addOrder(server.store().users.get(0), animal.id);
        old.months = 12;
        old.paid = LocalDateTime.now().minusMonths(13).format(Store.DATE_TIME);
        found = data(call("GET", "animals/?sub=getByChipOrVaccNumber&number=" + CHIP, other, null));
        assertTrue(found.get("showExpiredInfo").getAsBoolean());
        assertFalse(found.getAsJsonArray("animals").get(0).getAsJsonObject().has("oFirstName"));
        assertEquals(0, data(call("GET", "animals/?activeSubscription=1", owner, null)).getAsJsonArray("animals").size());

        JsonObject promo = data(call("GET", "animals/?sub=validatePromoCode&promoCode=ZIMA50&productId=2", null, null));
        assertFalse(promo.get("isValid").getAsBoolean());
        assertEquals(50, data(call("GET", "animals/?sub=validatePromoCode&promoCode=ZIMA50&productId=1", null, null))
                .getAsJsonObject("promo").get("percentValue").getAsInt());
        JsonObject renewed = data(call("PUT", "animals/1?sub=renewSubscription", owner,
                json("{\"animal\":\"{}\",\"subscriptionId\":\"2\",\"promoCode\":\"\"}")));
        assertEquals(12900, server.store().orders.get(renewed.get("orderId").getAsInt() - 1).price());
    }

    @Test
    public void aChipIsTakenOverOnlyFromAnotherOwnerOnceAndThePaidWayGetsAnOrder() throws IOException {
        ownersAnimal();
        String valid = "transfermicrochip/?sub=validChipNumber";
        assertTrue(data(call("POST", valid, other, form("chipNumber", "616093900000009"))).has("message"));
        assertTrue(data(call("POST", valid, owner, form("chipNumber", CHIP))).has("message"));
        assertTrue(data(call("POST", valid, other, form("chipNumber", CHIP))).get("valid").getAsBoolean());

        assertFalse(data(call("POST", "changeowner/", other, multipart("chipNumber", CHIP, "phone", "+48600100200")))
                .get("saved").getAsBoolean());
        MultipartBody withDocument = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("chipNumber", CHIP).addFormDataPart("phone", "+48600100200")
                .addFormDataPart("file", "umowa.pdf", RequestBody.create(new byte[] {1, 2}, null)).build();
        assertTrue(data(call("POST", "changeowner/", other, withDocument)).get("saved").getAsBoolean());
        assertEquals("Wniosek o przeniesienie tego chipa został już złożony",
                data(call("POST", "changeowner/", other, withDocument)).get("translatedMsg").getAsString());

        String third = server.store().login(server.store().addUser("ewa", "tajne3", "wlasc", "Ewa", "Lis"));
        JsonObject paid = data(call("POST", "animals/add?sub=transferMicrochip", third, form("subscriptionId", "1",
                "promoCode", "", "chipNumber", CHIP, "fileName", "umowa.pdf", "phone", "+48600100300")));
        Order order = server.store().orders.get(0);
        assertEquals(order.id, paid.get("orderId").getAsLong());
        assertNull(order.paid);
        assertEquals(CHIP, order.products.get(0).get("aChipNumber"));
    }

    @Test
    public void onlyTheOwnerIsVerifiedAndOnlyByTheBanksPositiveAnswer() throws IOException {
        Animal animal = ownersAnimal("oFirstName", "Jan", "oLastName", "Kowalski");
        assertFalse(call("GET", "ownerverification/1", other, null).get("success").getAsBoolean());
        JsonObject index = data(call("GET", "ownerverification/1", owner, null));
        assertTrue(index.get("transferTitle").getAsString().endsWith(CHIP));
        assertEquals(4, index.getAsJsonArray("buttons").size());

        assertFalse(call("POST", "bluemedia/initiate", owner, json("{\"animalId\":1,\"id\":2}")).get("success").getAsBoolean());
        JsonObject wrongEmail = data(call("POST", "bluemedia/saveAnimal", owner, json("{\"email\":\"jan@\",\"id\":1}")));
        assertEquals("error", wrongEmail.get("status").getAsString());
        assertTrue(wrongEmail.getAsJsonObject("messages").has("email"));
        assertEquals("ok", data(call("POST", "bluemedia/saveAnimal", owner, json("{\"email\":\"jan@example.com\",\"id\":1}")))
                .get("status").getAsString());
        String uuid = data(call("POST", "bluemedia/initiate", owner, json("{\"animalId\":1,\"id\":2}"))).get("orderUuid").getAsString();
        assertFalse(data(call("GET", "bluemedia/checkStatus?orderUuid=" + uuid, owner, null)).get("verificationComplete").getAsBoolean());
        assertEquals(0, animal.verified);

        assertTrue(call("POST", "bluemedia/notify", null, form("orderUuid", uuid, "status", "POSITIVE")).get("success").getAsBoolean());
        JsonObject status = data(call("GET", "bluemedia/checkStatus?orderUuid=" + uuid, owner, null));
        assertTrue(status.get("verificationComplete").getAsBoolean());
        assertEquals("POSITIVE", status.get("status").getAsString());
        assertEquals(1, animal.verified);
        assertFalse(call("GET", "ownerverification/1", owner, null).get("success").getAsBoolean());
    }

    /**
     * @return the first user's animal with the chip CHIP and the given fields, registered at no cost
     */
    private Animal ownersAnimal(String... fields) {
        Animal animal = server.store().addAnimal(server.store().users.get(0));
        animal.data.put("aChipNumber", CHIP);
        for (int i = 0; i < fields.length; i += 2) {
            animal.data.put(fields[i], fields[i + 1]);
        }
        return animal;
    }

    private static RequestBody multipart(String... fields) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (int i = 0; i < fields.length; i += 2) {
            body.addFormDataPart(fields[i], fields[i + 1]);
        }
        return body.build();
    }

    private static RequestBody form(String... fields) {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            body.add(fields[i], fields[i + 1]);
        }
        return body.build();
    }

    private static RequestBody json(String json) {
        return RequestBody.create(json, MediaType.get("application/json; charset=utf-8"));
    }

    private JsonObject call(String method, String path, String token, RequestBody body) throws IOException {
        Request.Builder request = new Request.Builder().url(server.getAddress() + "/api/" + path).method(method, body);
        if (token != null) {
            request.header("Authorization", token);
        }
        return JsonParser.parseString(new OkHttpClient().newCall(request.build()).execute().body().string())
                .getAsJsonObject();
    }

    private static JsonObject data(JsonObject answer) {
        return answer.getAsJsonObject("data");
    }
}
