package eu.lanremex.stubs.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDate;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.Test;

/**
 * The step counter's part of the backend stand-in, called as the app's Retrofit repositories do
 * (JSON bodies, the DeviceId header). Seeded targets (fundraising.tsv): 1 at 1 250 000 of
 * 5 000 000 steps with 84 walkers, 2 at 2 990 000 of 3 000 000.
 */
public class FundraisingAreaTest extends AreaTest {

    private String deviceId;

    @Test
    public void stepsCountOnceWithinTheDailyLimitsAndNeverPastTheTarget() throws IOException {
        FundraisingArea area = server.area(FundraisingArea.class);
        deviceId = "telefon-a";
        JsonObject target = data(post("users-pedometer-history/", null,
                history(1, row("a1", 1, 7000), row("a2", 1, 6000)))).getAsJsonObject("target");
        assertEquals(1250000 + 7000 + 3000, target.get("userSteps").getAsInt());
        assertEquals(85, target.get("usersInTarget").getAsInt());
        target = data(post("users-pedometer-history/", null, history(1, row("a1", 1, 7000)))).getAsJsonObject("target");
        assertEquals(1260000, target.get("userSteps").getAsInt());
        assertEquals(10000, data(get("users-pedometer-history/dailyAmount", null)).get("amount").getAsInt());

        area.dailyAmount = 50000;
        deviceId = "telefon-b";
        target = data(post("users-pedometer-history/", null, history(2, row("b1", 2, 9000), row("b2", 2, 5000))))
                .getAsJsonObject("target");
        assertEquals(3000000, target.get("userSteps").getAsInt());
        JsonObject targets = data(get("fundraising-target/", null));
        assertTrue(targets.getAsJsonArray("finished").toString().contains("\"id\":2,"));
        assertFalse(targets.getAsJsonArray("targets").toString().contains("\"id\":2,"));
        assertTrue(data(get("fundraising-target/completed/", null)).getAsJsonArray("targets").toString()
                .contains("\"id\":2,"));

        assertTrue(data(get("users-pedometer-history/checkLimit", null)).get("canAdd").getAsBoolean());
        area.dayPool = 19900;
        JsonObject limit = data(get("users-pedometer-history/checkLimit", null));
        assertFalse(limit.get("canAdd").getAsBoolean());
        assertEquals(LocalDate.now().toString(), limit.get("date").getAsString());

        deviceId = null;
        assertEquals("Access denied!", data(post("users-pedometer-history/", null, history(1, row("c1", 1, 10))))
                .get("message").getAsString());
    }

    @Test
    public void anOrganisationWithACompanyNameAddsOneTargetThatWaitsForAcceptance() throws IOException {
        User organisation = server.store().addUser("fundacja", "tajne1", "hodow", "Ewa", "Lis");
        String token = server.store().login(organisation);
        assertFalse(data(get("pedometer/addInfo", token)).get("profileValid").getAsBoolean());
        assertFalse(success(post("pedometer/add", token, (String) null)));

        organisation.details.put("name", "Fundacja Kocie Serca");
        organisation.details.put("city", "Opole");
        JsonObject info = data(get("pedometer/addInfo", token));
        assertTrue(info.get("profileValid").getAsBoolean());
        assertEquals("Fundacja Kocie Serca", info.getAsJsonObject("subject").get("name").getAsString());
        assertEquals("Saved", data(post("pedometer/add", token, (String) null)).get("message").getAsString());
        assertEquals("Has active target", data(post("pedometer/add", token, (String) null)).get("message").getAsString());

        JsonObject panel = data(get("pedometer/", token));
        int id = panel.getAsJsonObject("currentTarget").get("id").getAsInt();
        assertEquals(0, panel.getAsJsonObject("currentTarget").get("accepted").getAsInt());
        assertEquals(0, panel.getAsJsonArray("history").size());
        assertFalse(success(get("fundraising-target/" + id, null)));
        server.area(FundraisingArea.class).targets.get(id - 1).accept();
        assertEquals("Opole", data(get("fundraising-target/" + id, null)).getAsJsonObject("target")
                .getAsJsonObject("subject").get("city").getAsString());
    }

    @Override
    protected Request.Builder request(String path, String token) {
        Request.Builder request = super.request(path, token);
        return deviceId == null ? request : request.header("DeviceId", deviceId);
    }

    /** A POST as Retrofit sends it: a JSON body, or an empty one. */
    private JsonObject post(String path, String token, String json) throws IOException {
        return send(request(path, token).post(json == null ? RequestBody.create(null, new byte[0])
                : RequestBody.create(MediaType.get("application/json; charset=UTF-8"), json)));
    }

    private static String history(int activeTargetId, String... rows) {
        return "{\"activeTargetId\":" + activeTargetId + ",\"history\":[" + String.join(",", rows) + "]}";
    }

    private static String row(String uniqueId, int targetId, int steps) {
        return String.format("{\"id\":0,\"targetId\":%d,\"date\":\"%s 10:00:00\",\"steps\":%d,\"uniqueId\":\"%s\","
                + "\"sendToServer\":0}", targetId, LocalDate.now(), steps, uniqueId);
    }
}
