/*
 * Part of the backend stand-in (see BackendServer): the loyalty programme (api/loyality/?sub=...):
 * a user generates referral codes (Store.loyalityCodes); each code someone uses at registration
 * (LoyalityCode.use) earns its owner a chip, listed as to get until the registry hands it over
 * (LoyalityCode.received, a test's own call) and as taken after that.
 */
package eu.lanremex.stubs.backend;

import static eu.lanremex.stubs.backend.Answer.data;

import java.security.SecureRandom;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class LoyalityArea implements Area {

    protected static final String LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    /** How to get chips (ChipsInfoDialog). */
    public String info = "Za każdą osobę, która zarejestruje się w aplikacji z Twoim kodem polecającym, "
            + "otrzymasz jeden chip. Kody generujesz w zakładce Program.";
    protected final SecureRandom random = new SecureRandom();

    @Override
    public void register(BackendServer server) {
        server.route("GET loyality?sub=info", call -> Answer.ok(data("info", info)));
        server.route("GET loyality?sub=newCode", this::newCode);
        server.route("GET loyality?sub=codes", call -> Answer.ok(data("codes", codes(call, code -> true))));
        server.route("GET loyality?sub=chipsToGet", call -> chips(call, code -> code.status > 0 && !code.received));
        server.route("GET loyality?sub=takenChips", call -> chips(call, code -> code.received));
    }

    protected Answer newCode(Call call) {
        User user = call.user();
        String code;
        do {
            StringBuilder letters = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                letters.append(LETTERS.charAt(random.nextInt(LETTERS.length())));
            }
            code = letters.toString();
        } while (call.store().loyalityCodes.containsKey(code));
        call.store().loyalityCodes.put(code, new LoyalityCode(user, code));
        return Answer.ok(data("code", code));
    }

    protected Answer chips(Call call, Predicate<LoyalityCode> which) {
        List<LoyalityCode> chips = codes(call, which);
        return Answer.ok(data("chips", chips, "total", chips.size()));
    }

    /**
     * @return the caller's codes that match
     */
    protected List<LoyalityCode> codes(Call call, Predicate<LoyalityCode> which) {
        User user = call.user();
        return call.store().loyalityCodes.values().stream().filter(code -> code.owner == user && which.test(code))
                .collect(Collectors.toList());
    }
}
