package eu.lanremex.stubs.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The loyalty programme of the backend stand-in, called as LoyalityRequests does.
 */
public class LoyalityAreaTest {

    private BackendServer server;
    private BackendCalls calls;
    private User owner;

    @Before
    public void setUp() throws IOException {
        server = BackendServer.start(0);
        calls = new BackendCalls(server);
        owner = server.store().addUser("klinika", "tajne1", "leczn", "Anna", "Nowak");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aUsedCodeEarnsItsOwnerOneChipToGetUntilItIsHandedOver() throws IOException {
        calls.token = server.store().login(owner);
        String code = calls.ok(calls.get("loyality/?sub=newCode")).get("code").getAsString();
        assertNotEquals(code, calls.ok(calls.get("loyality/?sub=newCode")).get("code").getAsString());
        assertEquals(2, calls.ok(calls.get("loyality/?sub=codes")).getAsJsonArray("codes").size());
        assertEquals(0, calls.ok(calls.get("loyality/?sub=chipsToGet")).get("total").getAsInt());

        User registrant = server.store().addUser("jan", "tajne2", "wlasc", "Jan", "Kowalski");
        registrant.details.put("city", "Lublin");
        LoyalityCode loyalityCode = server.store().loyalityCodes.get(code);
        assertTrue(loyalityCode.use(registrant, "616093900012345", null));
        assertFalse(loyalityCode.use(registrant, "616093900054321", null));

        JsonObject toGet = calls.ok(calls.get("loyality/?sub=chipsToGet"));
        assertEquals(1, toGet.get("total").getAsInt());
        JsonObject chip = toGet.getAsJsonArray("chips").get(0).getAsJsonObject();
        assertEquals("Jan", chip.get("firstName").getAsString());
        assertEquals("616093900012345", chip.get("chipNr").getAsString());
        assertEquals(0, calls.ok(calls.get("loyality/?sub=takenChips")).get("total").getAsInt());

        loyalityCode.received = true;
        assertEquals(0, calls.ok(calls.get("loyality/?sub=chipsToGet")).get("total").getAsInt());
        assertEquals(1, calls.ok(calls.get("loyality/?sub=takenChips")).get("total").getAsInt());

        calls.token = server.store().login(registrant);
        assertEquals(0, calls.ok(calls.get("loyality/?sub=codes")).getAsJsonArray("codes").size());
        calls.token = null;
        assertEquals("Access denied!", calls.get("loyality/?sub=codes").getAsJsonObject("data").get("message").getAsString());
    }
}
