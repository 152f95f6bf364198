package eu.lanremex.stubs.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.junit.Test;

/**
 * The registration area of the backend stand-in, called with the bodies UsersRequests sends
 * (FragmentRegistrationSummary, AccountDetailsForm, FragmentRegistrationVerificationCode).
 */
public class RegistrationAreaTest extends AreaTest {

    @Test
    public void aVerificationCodeGoesOnlyToAnEmailAddressAndIsSentAgainOnlyAfterTheFirst() throws IOException {
        server.store().addUser("anna@example.com", "tajne1", "wlasc", "Anna", "Nowak");
        assertTrue(data(post("registration/?sub=loginExists", null, "login", "anna@example.com")).get("loginExists").getAsBoolean());
        assertFalse(data(post("registration/?sub=loginExists", null, "login", "jan@example.com")).get("loginExists").getAsBoolean());

        assertFalse(data(post("registration/sendverificationcode", null, "email", "jan")).get("sent").getAsBoolean());
        assertFalse(success(get("verificationcodes/?email=jan@example.com", null)));
        assertTrue(data(post("registration/sendverificationcode", null, "email", "jan@example.com")).get("sent").getAsBoolean());
        assertTrue(success(get("verificationcodes/?email=JAN@example.com", null)));
        String code = code("jan@example.com");
        assertFalse(isValid("jan@example.com", code + "1"));
        assertTrue(isValid("jan@example.com", code));
    }

    @Test
    public void anOwnersRegistrationWithAnAnimalIsActiveOnlyOnceItsOrderIsPaid() throws IOException {
        post("registration/sendverificationcode", null, "email", "jan@example.com");
        assertFalse(success(register("registration[account][verificationCode]", "000000x")));
        assertFalse(success(register("registration[account][repassword]", "inne")));
        assertFalse(success(register("registration[subscription][subscriptionProductId]", "999")));
        JsonObject registered = data(register());
        post("registration/sendverificationcode", null, "email", "jan@example.com");
        assertFalse(success(register()));

        User user = server.store().byLogin("jan@example.com");
        assertEquals("Kraków", user.details.get("city"));
        Order order = server.store().orders.get(0);
        assertEquals(String.valueOf(order.id), registered.get("orderId").getAsString());
        assertEquals(order.sig, registered.get("sig").getAsString());
        assertEquals("4900", order.products.get(0).get("price"));
        assertEquals("900281000123456", order.products.get(0).get("aChipNumber"));
        assertEquals("2000", order.products.get(1).get("price"));

        String userPath = "registration/" + user.id + "?orderId=";
        assertFalse(success(get(userPath + (order.id + 1), null)));
        assertFalse(data(get(userPath + order.id, null)).get("isActive").getAsBoolean());
        assertFalse(success(post("auth/", null, "username", "jan@example.com", "password", "tajne1")));
        String token = registered.get("token").getAsString();
        assertFalse(success(put("auth/" + user.id, null, "token", token)));

        order.paid = order.created;
        assertTrue(data(get(userPath + order.id, null)).get("isActive").getAsBoolean());
        assertTrue(success(put("auth/" + user.id, null, "token", token)));
        assertTrue(success(post("auth/", null, "username", "jan@example.com", "password", "tajne1")));
    }

    @Test
    public void aTransferNeedsTheUploadedDocumentAClinicItsActivationABreederNothing() throws IOException {
        RequestBody pdf = RequestBody.create("%PDF-1.4", MediaType.get("application/pdf"));
        JsonObject upload = post("registration/attachment/", null, new MultipartBody.Builder()
                .setType(MultipartBody.FORM).addFormDataPart("attachment", "umowa.pdf", pdf));
        String file = data(upload).getAsJsonObject("file").get("finalName").getAsString();
        post("registration/sendverificationcode", null, "email", "jan@example.com");
        assertFalse(success(register("registration[transfer][transferRequired]", "1", "registration[transfer][file]", "x.pdf")));
        assertTrue(success(register("registration[transfer][transferRequired]", "1", "registration[transfer][file]", file)));

        post("registration/sendverificationcode", null, "email", "lecznica@example.com");
        String[] clinic = {"registration[user][uLogin]", "lecznica@example.com", "registration[account][type]", "leczn",
                "skipAnimalRegistration", "1", "registration[account][donation]", "0"};
        assertFalse(success(register(clinic)));
        JsonObject registered = data(register(concat(clinic, "registration[details][pwz]", "1234567")));
        assertFalse(registered.has("orderId"));
        User user = server.store().byLogin("lecznica@example.com");
        assertFalse(success(post("auth/", null, "username", user.login, "password", "tajne1")));
        user.activated = true;
        assertTrue(success(post("auth/", null, "username", user.login, "password", "tajne1")));

        post("registration/sendverificationcode", null, "email", "hodowla@example.com");
        assertFalse(data(register("registration[user][uLogin]", "hodowla@example.com", "registration[account][type]", "hodow",
                "skipAnimalRegistration", "1", "registration[account][donation]", "0")).has("orderId"));
        assertTrue(success(post("auth/", null, "username", "hodowla@example.com", "password", "tajne1")));
    }

    private JsonObject register(String... changes) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        String[] fields = {"registration[account][type]", "wlasc", "registration[account][password]", "tajne1",
                "registration[account][repassword]", "tajne1", "registration[account][registerAsCompany]", "0",
                "registration[account][rodoAgree]", "1", "registration[account][termsAgree]", "1",
                "registration[account][donation]", "20", "registration[user][uLogin]", "jan@example.com",
                "registration[user][firstName]", "Jan", "registration[user][lastName]", "Kowalski",
                "registration[details][miasto]", "Kraków", "skipAnimalRegistration", "0",
                "registration[animal][zNumerId]", "900281000123456", "registration[subscription][subscriptionProductId]", "1",
                "registration[transfer][transferRequired]", "0", "registration[animal][zImie]", "Burek"};
        for (String[] pairs : new String[][] {fields, changes}) {
            for (int i = 0; i < pairs.length; i += 2) {
                form.put(pairs[i], pairs[i + 1]);
            }
        }
        String login = form.get("registration[user][uLogin]");
        form.putIfAbsent("registration[account][verificationCode]", String.valueOf(code(login)));
        return post("registration/register/", null, form.entrySet().stream()
                .flatMap(e -> Stream.of(e.getKey(), e.getValue())).toArray(String[]::new));
    }

    private String code(String email) {
        return server.area(RegistrationArea.class).verificationCodes.get(email.toLowerCase());
    }

    private boolean isValid(String email, String code) throws IOException {
        return data(post("registration/checkverificationcode", null, "email", email, "verificationCode", code))
                .get("isValid").getAsBoolean();
    }

    private static String[] concat(String[] a, String... b) {
        String[] result = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }
}
