package eu.lanremex.stubs.backend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.Base64;

import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The lost-and-found areas of the backend stand-in (alerts, shelters, QR tags), called with the
 * bodies and headers HttpRequest sends (multipart POST, url-encoded PUT, DeviceId), until the app's
 * own screens compile.
 */
public class ClassifiedAreaTest {

    private final OkHttpClient client = new OkHttpClient();
    private BackendServer server;
    private User moderator;

    @Before
    public void setUp() throws IOException {
        server = BackendServer.start(0);
        moderator = server.store().addUser("mod", "tajne1", "wlasc", "Ewa", "Nowak");
        moderator.moderator = true;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void alertsBelongToTheirDeviceUntilItsUserTakesThemAndAreGoneOnceDeleted() throws IOException {
        assertFalse(send("POST", "classified/", null, "phoneA", "type", "lost", "date", "", "city", "Kraków").get("success")
                .getAsBoolean());
        int id = alert("phoneA", "lost", "2024-05-01", "Kraków", "50.06", "19.94", "bonus", "500");
        assertEquals(500, first(get("classified/" + id)).get("bonus").getAsInt());
        assertEquals(1, mine(null, "phoneA"));
        assertEquals(0, mine(null, "phoneB"));
        assertFalse(send("PUT", "classified/" + id, null, "phoneB", "city", "Gdańsk").get("success").getAsBoolean());
        assertEquals("Tarnów", first(send("PUT", "classified/" + id, null, "phoneA", "city", "Tarnów")).get("city").getAsString());
        assertFalse(first(send("PUT", "classified/" + id, null, "phoneA", "type", "find")).has("bonus"));

        String token = server.store().login(moderator);
        assertEquals(1, data(send("PUT", "classified/?sub=connectWithAccount", token, "phoneA")).get("connected").getAsInt());
        assertEquals(0, mine(null, "phoneA"));
        assertEquals(1, mine(token, "phoneC"));
        assertEquals("Access denied!", data(send("GET", "classified/?sub=my", "stary", "phoneA")).get("message").getAsString());

        assertFalse(send("DELETE", "classified/" + id + "?choice=1", null, "phoneA").get("success").getAsBoolean());
        assertTrue(send("DELETE", "classified/" + id + "?choice=1", token, "phoneC").get("success").getAsBoolean());
        assertEquals(0, data(get("classified/" + id)).getAsJsonArray("classified").size());
        assertEquals(0, total(""));
    }

    @Test
    public void theListKeepsToTheFiltersPlaceAndDatesAndPagesInTheChosenOrder() throws IOException {
        int krakow = alert("a", "lost", "2024-05-01", "Kraków", "50.06", "19.94");
        int wieliczka = alert("a", "find", "2024-04-01", "Wieliczka", "49.99", "20.06");
        int gdansk = alert("a", "lost", "2024-05-03", "Gdańsk", "54.35", "18.65");
        String near = "latitude=50.05&longtitude=19.95&distance=25";
        assertEquals(2, total(near));
        assertEquals("50.05", data(get("classified/?" + near)).getAsJsonObject("position").get("latitude").getAsString());
        assertEquals(1, total(near + "&type=find"));
        assertEquals(1, total(near + "&dateStart=2024-04-15"));
        assertEquals(1, total("city=gdańsk&country=PL&distance=5"));
        assertEquals(0, total("city=Gdańsk&country=US"));

        assertArrayEquals(new int[] {gdansk, wieliczka}, ids("limit=2&offset=0&sortBy=created&sortType=desc"));
        assertArrayEquals(new int[] {krakow}, ids("limit=2&offset=2&sortBy=created&sortType=desc"));
        assertArrayEquals(new int[] {wieliczka, krakow, gdansk}, ids("sortBy=date&sortType=asc"));
    }

    @Test
    public void aModeratorsFirstDecisionCountsAndIsReportedOnceSinceTheLastCheck() throws IOException {
        int first = alert("a", "lost", "2024-05-01", "Kraków", "50.06", "19.94");
        int second = alert("a", "find", "2024-05-02", "Kraków", "50.06", "19.94");
        String token = server.store().login(moderator);
        String owner = server.store().login(server.store().addUser("jan", "x", "wlasc", "Jan", "Kowal"));
        assertFalse(send("PUT", "classified/" + first + "?sub=confirm", owner, null, "accept", "1", "choice", "0")
                .get("success").getAsBoolean());

        JsonObject accepted = data(send("PUT", "classified/" + first + "?sub=confirm", token, null, "accept", "1", "choice", "0"));
        assertTrue(accepted.get("currentRequestConfirmed").getAsBoolean());
        JsonObject again = send("PUT", "classified/" + first + "?sub=confirm", token, null, "accept", "0", "choice", "3");
        assertFalse(data(again).get("currentRequestConfirmed").getAsBoolean());
        assertEquals("1", first(again).get("accepted").getAsString());

        JsonObject check = data(send("GET", "classified/?sub=confirmed&lastCheck=", token, null));
        assertEquals(1, check.getAsJsonArray("confirmed").size());
        send("PUT", "classified/" + second + "?sub=confirm", token, null, "accept", "0", "choice", "2");
        String since = "classified/?sub=confirmed&lastCheck=" + check.get("lastCheck").getAsString();
        JsonArray decided = data(send("GET", since, token, null)).getAsJsonArray("confirmed");
        assertEquals(1, decided.size());
        assertEquals(second, decided.get(0).getAsJsonObject().get("id").getAsInt());
        assertEquals(1, decided.get(0).getAsJsonObject().get("deleted").getAsInt());
        assertEquals(0, data(get("classified/" + second)).getAsJsonArray("classified").size());
    }

    @Test
    public void aSentPhotoIsServedAndSheltersAndQrTagsAreLookedUp() throws IOException {
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        int id = alert("a", "lost", "2024-05-01", "Kraków", "50.06", "19.94", "photo", Base64.getMimeEncoder().encodeToString(jpeg));
        String photoUrl = first(get("classified/" + id)).get("photoUrl").getAsString();
        assertArrayEquals(jpeg, client.newCall(new Request.Builder().url(photoUrl).build()).execute().body().bytes());

        JsonArray shelters = data(get("shelters/?latitude=50.05&longtitude=19.95&distance=25")).getAsJsonArray("shelters");
        assertEquals(1, shelters.size());
        assertEquals("Kraków", shelters.get(0).getAsJsonObject().get("city").getAsString());
        assertEquals(1, data(get("shelters/?city=Gdańsk")).getAsJsonArray("shelters").size());

        assertEquals("616093900012345", data(get("qr/q7f3k9x2m4")).get("chipNumber").getAsString());
        assertFalse(get("qr/nieznany12").get("success").getAsBoolean());
    }

    /** Sends an alert from a device; extra: more field, value pairs. */
    private int alert(String device, String type, String date, String city, String lat, String lng, String... extra)
            throws IOException {
        String[] fields = {"type", type, "date", date, "city", city, "country", "PL", "species", "pies", "lat", lat, "lng", lng};
        String[] all = new String[fields.length + extra.length];
        System.arraycopy(fields, 0, all, 0, fields.length);
        System.arraycopy(extra, 0, all, fields.length, extra.length);
        return first(send("POST", "classified/", null, device, all)).get("id").getAsInt();
    }

    private int mine(String token, String device) throws IOException {
        return data(send("GET", "classified/?sub=my", token, device)).getAsJsonArray("classified").size();
    }

    private int total(String query) throws IOException {
        return data(get("classified/?" + query)).get("total").getAsInt();
    }

    private int[] ids(String query) throws IOException {
        JsonArray list = data(get("classified/?" + query)).getAsJsonArray("classified");
        int[] ids = new int[list.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = list.get(i).getAsJsonObject().get("id").getAsInt();
        }
        return ids;
    }

    private JsonObject get(String path) throws IOException {
        return send("GET", path, null, null);
    }

    /** A call as HttpRequest makes it: POST multipart, PUT url-encoded, token and DeviceId headers if given. */
    private JsonObject send(String method, String path, String token, String device, String... fields) throws IOException {
        Request.Builder request = new Request.Builder().url(server.getAddress() + "/api/" + path);
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            multipart.addFormDataPart(fields[i], fields[i + 1]);
            form.add(fields[i], fields[i + 1]);
        }
        request.method(method, method.equals("POST") ? multipart.build() : method.equals("PUT") ? form.build() : null);
        if (token != null) {
            request.header("Authorization", token);
        }
        if (device != null) {
            request.header("DeviceId", device);
        }
        return JsonParser.parseString(client.newCall(request.build()).execute().body().string()).getAsJsonObject();
    }

    private static JsonObject data(JsonObject answer) {
        return answer.getAsJsonObject("data");
    }

    private static JsonObject first(JsonObject answer) {
        return data(answer).getAsJsonArray("classified").get(0).getAsJsonObject();
    }
}
