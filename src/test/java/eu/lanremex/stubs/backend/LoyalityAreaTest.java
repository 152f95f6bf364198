package eu.lanremex.stubs.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import java.io.IOException;

import org.junit.Test;

/**
 * The loyalty programme of the backend stand-in, called as LoyalityRequests does.
 */
public class LoyalityAreaTest extends AreaTest {

    @Test
    public void aUsedCodeEarnsItsOwnerOneChipToGetUntilItIsHandedOver() throws IOException {
        User owner = server.store().addUser("klinika", "tajne1", "leczn", "Anna", "Nowak");
        String token = server.store().login(owner);
        String code = data(get("loyality/?sub=newCode", token)).get("code").getAsString();
        assertNotEquals(code, data(get("loyality/?sub=newCode", token)).get("code").getAsString());
        assertEquals(2, data(get("loyality/?sub=codes", token)).getAsJsonArray("codes").size());
        assertEquals(0, data(get("loyality/?sub=chipsToGet", token)).get("total").getAsInt());

        User registrant = server.store().addUser("jan", "tajne2", "wlasc", "Jan", "Kowalski");
        registrant.details.put("city", "Lublin");
        LoyalityCode loyalityCode = server.store().loyalityCodes.get(code);
        assertTrue(loyalityCode.use(registrant, "616093900012345", null));
        assertFalse(loyalityCode.use(registrant, "616093900054321", null));

        JsonObject toGet = data(get("loyality/?sub=chipsToGet", token));
        assertEquals(1, toGet.get("total").getAsInt());
        JsonObject chip = toGet.getAsJsonArray("chips").get(0).getAsJsonObject();
        assertEquals("Jan", chip.get("firstName").getAsString());
        assertEquals("616093900012345", chip.get("chipNr").getAsString());
        assertEquals(0, data(get("loyality/?sub=takenChips", token)).get("total").getAsInt());

        loyalityCode.received = true;
        assertEquals(0, data(get("loyality/?sub=chipsToGet", token)).get("total").getAsInt());
        assertEquals(1, data(get("loyality/?sub=takenChips", token)).get("total").getAsInt());

        String registrantToken = server.store().login(registrant);
        assertEquals(0, data(get("loyality/?sub=codes", registrantToken)).getAsJsonArray("codes").size());
        assertEquals("Access denied!", data(get("loyality/?sub=codes", null)).get("message").getAsString());
    }
}
