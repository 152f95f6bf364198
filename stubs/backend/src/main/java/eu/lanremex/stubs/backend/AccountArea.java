/*
 * Part of the backend stand-in (see BackendServer): the account: login (POST api/auth/), login with
 * the token a registration gave (PUT api/auth/{userId}), the profile (GET api/profile/,
 * PUT api/profile/{userId}), the password reminder (POST api/password/), the menu resources of
 * the user's account type (GET api/users/?sub=roleMenu, seeded from roles.tsv) and the user's
 * details and free-of-charge flags (api/users/?sub=getUserDetails, isFree, isFreeTransfer).
 * Only an active account logs in (see User.isActive); its answer tells whether alerts sent from the
 * calling device belong to no account (ClassifiedArea), which the app then offers to attach.
 */
package eu.lanremex.stubs.backend;

import static eu.lanremex.stubs.backend.Answer.data;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountArea implements Area {

    /** Account type -> menu resources. */
    public final Map<String, List<String>> menus = new HashMap<>();
    protected BackendServer server;

    @Override
    public void register(BackendServer server) {
        this.server = server;
        for (String[] line : Store.seed("roles.tsv")) {
            menus.put(line[0], line.length > 1 ? Arrays.asList(line[1].split(",")) : List.of());
        }
        server.route("POST auth", this::login);
        server.route("PUT auth", this::loginWithToken);
        server.route("GET profile", this::profile);
        server.route("PUT profile", this::updateProfile);
        server.route("POST password", this::remindPassword);
        server.route("GET users?sub=roleMenu", call -> Answer.ok(data("menu",
                menus.getOrDefault(call.user().accountType, List.of()))));
        server.route("GET users?sub=getUserDetails", call -> Answer.ok(details(call.user())));
        server.route("GET users?sub=isFree", call -> Answer.ok(data("isFree", call.user().free)));
        server.route("GET users?sub=isFreeTransfer", call -> Answer.ok(data("isFreeTransfer", call.user().freeTransfer)));
    }

    protected Answer login(Call call) {
        User user = call.store().byLogin(call.form("username"));
        if (user == null || !user.password.equals(call.form("password"))) {
            return Answer.fail("Invalid username or password");
        }
        if (!user.isActive()) {
            return Answer.fail("Account is not active");
        }
        return Answer.ok(token(call, user, call.store().login(user)));
    }

    protected Answer loginWithToken(Call call) {
        User user = call.store().byToken(call.form("token"));
        if (user == null || !String.valueOf(user.id).equals(call.id()) || !user.isActive()) {
            return Answer.fail("Invalid token");
        }
        return Answer.ok(token(call, user, call.form("token")));
    }

    /**
     * @return the login's answer; hasNotConnectedClassified: whether alerts sent from the calling device belong to no account
     */
    protected Map<String, Object> token(Call call, User user, String token) {
        return data("token", token, "userId", user.id, "firstName", user.firstName, "lastName", user.lastName,
                "username", user.login, "accountType", user.accountType, "isModerator", user.moderator,
                "hasNotConnectedClassified", !server.area(ClassifiedArea.class).notConnected(call).isEmpty());
    }

    protected Answer profile(Call call) {
        User user = call.user();
        return Answer.ok(data("user", data("id", user.id, "firstName", user.firstName, "lastName", user.lastName),
                "userDetails", details(user)));
    }

    protected Map<String, Object> details(User user) {
        Map<String, Object> details = data("id", user.id, "userId", user.id);
        details.putAll(user.details);
        return details;
    }

    protected Answer updateProfile(Call call) {
        User user = call.user();
        if (!String.valueOf(user.id).equals(call.id())) {
            return Answer.fail("Not your profile");
        }
        call.form.forEach((key, value) -> {
            if (key.equals("firstName")) {
                user.firstName = value;
            } else if (key.equals("lastName")) {
                user.lastName = value;
            } else {
                user.details.put(key, value);
            }
        });
        return Answer.ok(data("message", "Saved"));
    }

    protected Answer remindPassword(Call call) {
        if (call.store().byEmail(call.form("email")) == null) {
            return Answer.fail("Account not found");
        }
        return Answer.ok(data("message", "Email sent"));
    }
}
