package eu.lanremex.stubs.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;

/**
 * The account area of the backend stand-in, called with the bodies HttpRequest sends (multipart
 * POST, url-encoded PUT) until the app's own UsersRequests/LoginForm compile.
 */
public class AccountAreaTest extends AreaTest {

    private User owner;

    @Before
    public void setUp() {
        owner = server.store().addUser("jan", "tajne1", "wlasc", "Jan", "Kowalski");
        owner.details.put("email", "jan@example.com");
    }

    @Test
    public void loginGivesATokenOnlyForTheRightPasswordAndTheTokenOpensTheAccount() throws IOException {
        assertFalse(post("auth/", null, "username", "jan", "password", "zle").get("success").getAsBoolean());
        JsonObject login = post("auth/", null, "username", "jan", "password", "tajne1");
        assertTrue(login.get("success").getAsBoolean());
        String token = data(login).get("token").getAsString();
        assertEquals("wlasc", data(login).get("accountType").getAsString());

        JsonObject menu = get("users/?sub=roleMenu", token);
        assertTrue(data(menu).getAsJsonArray("menu").toString().contains("\"ownerVerification\""));
        JsonObject denied = get("users/?sub=roleMenu", "nieznany");
        assertFalse(denied.get("success").getAsBoolean());
        assertEquals("Access denied!", data(denied).get("message").getAsString());
        assertEquals("Access denied!", data(get("profile/", null)).get("message").getAsString());

        assertFalse(put("auth/" + (owner.id + 1), null, "token", token).get("success").getAsBoolean());
        assertEquals(token, data(put("auth/" + owner.id, null, "token", token)).get("token").getAsString());
    }

    @Test
    public void profileKeepsWhatWasSavedAndPasswordReminderNeedsAKnownEmail() throws IOException {
        String token = server.store().login(owner);
        assertTrue(put("profile/" + owner.id, token, "lastName", "Nowak", "city", "Kraków").get("success").getAsBoolean());
        assertFalse(put("profile/" + (owner.id + 1), token, "city", "Gdańsk").get("success").getAsBoolean());
        JsonObject profile = data(get("profile/", token));
        assertEquals(owner.id, profile.getAsJsonObject("user").get("id").getAsLong());
        assertEquals("Nowak", profile.getAsJsonObject("user").get("lastName").getAsString());
        assertEquals("Kraków", profile.getAsJsonObject("userDetails").get("city").getAsString());

        assertTrue(post("password/", null, "email", "JAN@example.com").get("success").getAsBoolean());
        assertFalse(post("password/", null, "email", "ktos@example.com").get("success").getAsBoolean());
    }
}
