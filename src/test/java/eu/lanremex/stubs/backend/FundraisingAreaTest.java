package eu.lanremex.stubs.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The step counter's part of the backend stand-in, called as the app's Retrofit repositories do.
 * Seeded targets (fundraising.tsv): 1 at 1 250 000 of 5 000 000 steps, 2 at 2 990 000 of 3 000 000.
 */
public class FundraisingAreaTest {

    private BackendServer server;
    private BackendCalls calls;
    private FundraisingArea area;

    @Before
    public void setUp() throws IOException {
        server = BackendServer.start(0);
        calls = new BackendCalls(server);
        area = server.area(FundraisingArea.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void stepsCountOnceWithinTheDailyLimitsAndNeverPastTheTarget() throws IOException {
        calls.deviceId = "telefon-a";
        JsonObject target = calls.ok(calls.post("users-pedometer-history/",
                history(1, row("a1", 1, 7000), row("a2", 1, 6000)))).getAsJsonObject("target");
        assertEquals(1250000 + 10000, target.get("userSteps").getAsInt());
        assertEquals(85, target.get("usersInTarget").getAsInt());
        target = calls.ok(calls.post("users-pedometer-history/", history(1, row("a1", 1, 7000)))).getAsJsonObject("target");
        assertEquals(1260000, target.get("userSteps").getAsInt());

        assertEquals(10000, calls.ok(calls.get("users-pedometer-history/dailyAmount")).get("amount").getAsInt());

        area.dailyAmount = 50000;
        calls.deviceId = "telefon-b";
        target = calls.ok(calls.post("users-pedometer-history/", history(2, row("b1", 2, 9000), row("b2", 2, 5000))))
                .getAsJsonObject("target");
        assertEquals(3000000, target.get("userSteps").getAsInt());
        assertTrue(calls.ok(calls.get("fundraising-target/")).getAsJsonArray("finished").toString().contains("\"id\":2,"));
        assertFalse(calls.ok(calls.get("fundraising-target/")).getAsJsonArray("targets").toString().contains("\"id\":2,"));
        assertTrue(calls.ok(calls.get("fundraising-target/completed/")).getAsJsonArray("targets").toString()
                .contains("\"id\":2,"));

        assertTrue(calls.ok(calls.get("users-pedometer-history/checkLimit")).get("canAdd").getAsBoolean());
        area.dayPool = 19900;
        JsonObject limit = calls.ok(calls.get("users-pedometer-history/checkLimit"));
        assertFalse(limit.get("canAdd").getAsBoolean());
        assertEquals(LocalDate.now().toString(), limit.get("date").getAsString());

        calls.deviceId = null;
        assertEquals("Access denied!", calls.post("users-pedometer-history/", history(1, row("c1", 1, 10)))
                .getAsJsonObject("data").get("message").getAsString());
    }

    @Test
    public void anOrganisationWithACompanyNameAddsOneTargetThatWaitsForAcceptance() throws IOException {
        User organisation = server.store().addUser("fundacja", "tajne1", "hodow", "Ewa", "Lis");
        calls.token = server.store().login(organisation);
        assertFalse(calls.ok(calls.get("pedometer/addInfo")).get("profileValid").getAsBoolean());
        assertFalse(calls.post("pedometer/add", null).get("success").getAsBoolean());

        organisation.details.put("name", "Fundacja Kocie Serca");
        organisation.details.put("city", "Opole");
        JsonObject info = calls.ok(calls.get("pedometer/addInfo"));
        assertTrue(info.get("profileValid").getAsBoolean());
        assertEquals("Fundacja Kocie Serca", info.getAsJsonObject("subject").get("name").getAsString());
        assertEquals("Saved", calls.ok(calls.post("pedometer/add", null)).get("message").getAsString());
        assertEquals("Has active target", calls.ok(calls.post("pedometer/add", null)).get("message").getAsString());

        JsonObject panel = calls.ok(calls.get("pedometer/"));
        int id = panel.getAsJsonObject("currentTarget").get("id").getAsInt();
        assertEquals(0, panel.getAsJsonObject("currentTarget").get("accepted").getAsInt());
        assertEquals(0, panel.getAsJsonArray("history").size());
        assertFalse(calls.get("fundraising-target/" + id).get("success").getAsBoolean());
        area.targets.get(id - 1).accept();
        assertEquals("Opole", calls.ok(calls.get("fundraising-target/" + id)).getAsJsonObject("target")
                .getAsJsonObject("subject").get("city").getAsString());
    }

    private static String history(int activeTargetId, String... rows) {
        return "{\"activeTargetId\":" + activeTargetId + ",\"history\":[" + String.join(",", rows) + "]}";
    }

    private static String row(String uniqueId, int targetId, int steps) {
        return String.format("{\"id\":0,\"targetId\":%d,\"date\":\"%s 10:00:00\",\"steps\":%d,\"uniqueId\":\"%s\","
                + "\"sendToServer\":0}", targetId, LocalDate.now(), steps, uniqueId);
    }
}
