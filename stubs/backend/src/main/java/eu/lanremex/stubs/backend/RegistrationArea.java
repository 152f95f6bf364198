/*
 * Part of the backend stand-in (see BackendServer): the registration of an account
 * (api/registration/...): is the login taken (?sub=loginExists), the e-mail verification code
 * (sendverificationcode, checkverificationcode; sent again by GET api/verificationcodes/?email=),
 * the price check of the form (?sub=price), the transfer document (attachment/), the registration
 * itself (register/) and whether the new account is active yet (GET api/registration/{userId}).
 * The animal keeps what the form sends (registration[animal][...] and its photo), named as the
 * add-animal path names it (AnimalsArea.setData). A referral code given as its loyalityCode is used
 * up by the new account (LoyalityCode.use) and gives no discount.
 * A registration with an animal or a donation makes an unpaid order; the account becomes active
 * when that order is paid, and a clinic's only once the registry activates it (User.activated).
 */
package eu.lanremex.stubs.backend;

import static eu.lanremex.stubs.backend.Answer.data;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class RegistrationArea implements Area {

    protected static final List<String> ACCOUNT_TYPES = List.of("wlasc", "hodow", "leczn");
    /** registration[details][...] field -> profile detail. */
    protected static final Map<String, String> DETAILS = Map.ofEntries(Map.entry("uPlec", "gender"),
            Map.entry("uDataUr", "birthDate"), Map.entry("kraj", "country"), Map.entry("wojewodztwo", "region"),
            Map.entry("nazwa", "name"), Map.entry("nip", "nip"), Map.entry("regon", "regon"), Map.entry("miasto", "city"),
            Map.entry("kodPocztowy", "postCode"), Map.entry("ulica", "street"), Map.entry("nrDomu", "buildingNumber"),
            Map.entry("telefon", "phone"), Map.entry("pwz", "pwz"));
    /** registration[animal][...] field -> the animal's field, as the add-animal form names it. */
    protected static final Map<String, String> ANIMAL = Map.ofEntries(Map.entry("zImie", "aName"),
            Map.entry("zNumerId", "aChipNumber"), Map.entry("zSzczepId", "aVaccNumber"), Map.entry("DataSzczepienia", "vaccDate"),
            Map.entry("zGatunek", "aSpecies"), Map.entry("zPlec", "aGender"), Map.entry("zRasa", "aBreed"),
            Map.entry("zAgresywna", "aAggressive"), Map.entry("zMasc", "aColour"), Map.entry("zSiersc", "aHair"),
            Map.entry("zDataUr", "aBirthDate"), Map.entry("zZnaki", "aSpecialSign"), Map.entry("zPaszport", "aPassport"),
            Map.entry("zTatuaz", "aTattoo"));

    /** E-mail (lower case) -> the verification code last sent to it: the mailbox a test reads. */
    public final Map<String, String> verificationCodes = new HashMap<>();
    /** Stored name -> uploaded transfer document. */
    public final Map<String, Call.Upload> attachments = new HashMap<>();
    protected final Random random = new Random();
    protected BackendServer server;

    @Override
    public void register(BackendServer server) {
        this.server = server;
        server.route("POST registration?sub=loginExists",
                call -> Answer.ok(data("loginExists", loginExists(call.store(), call.form("login")))));
        server.route("POST registration?sub=price", this::price);
        server.route("POST registration", this::registration);
        server.route("GET registration", this::isActive);
        server.route("GET verificationcodes", this::sendCodeAgain);
    }

    protected Answer registration(Call call) {
        switch (String.valueOf(call.id())) {
            case "sendverificationcode":
                return Answer.ok(data("sent", sendCode(call.form("email"))));
            case "checkverificationcode":
                String code = verificationCodes.get(String.valueOf(call.form("email")).toLowerCase());
                return Answer.ok(data("isValid", code != null && code.equals(call.form("verificationCode"))));
            case "attachment":
                return attachment(call);
            case "register":
                return register(call);
            default:
                return Answer.fail("Not found");
        }
    }

    protected static boolean loginExists(Store store, String login) {
        return store.byLogin(login) != null || store.byEmail(login) != null;
    }

    /**
     * @return whether a new code was sent (the address is an e-mail address)
     */
    protected boolean sendCode(String email) {
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return false;
        }
        verificationCodes.put(email.toLowerCase(), String.format("%06d", random.nextInt(1_000_000)));
        return true;
    }

    protected Answer sendCodeAgain(Call call) {
        String email = call.query("email");
        if (email == null || !verificationCodes.containsKey(email.toLowerCase()) || !sendCode(email)) {
            return Answer.fail("No verification code was sent to this address");
        }
        return Answer.ok(data("message", "Verification code sent"));
    }

    protected Answer price(Call call) {
        if (!ACCOUNT_TYPES.contains(call.form("accountType"))) {
            return Answer.fail("Unknown account type");
        }
        long donation = amount(call.form("donation"));
        if (donation < 0) {
            return Answer.fail("Invalid donation");
        }
        return Answer.ok(data("regularPrice", donation, "priceWithDiscount", donation));
    }

    protected Answer attachment(Call call) {
        Call.Upload file = call.files.get("attachment");
        if (file == null) {
            return Answer.fail("No file");
        }
        String finalName = (attachments.size() + 1) + "_" + file.fileName;
        attachments.put(finalName, file);
        return Answer.ok(data("file", data("finalName", finalName)));
    }

    protected Answer register(Call call) {
        Map<String, String> form = call.form;
        String type = form.get("registration[account][type]");
        String login = form.get("registration[user][uLogin]");
        String password = form.get("registration[account][password]");
        String code = login == null ? null : verificationCodes.get(login.toLowerCase());
        boolean withAnimal = "0".equals(form.get("skipAnimalRegistration"));
        AnimalsArea animals = server.area(AnimalsArea.class);
        String product = form.get("registration[subscription][subscriptionProductId]");
        LoyalityCode referral = call.store().referral(form.get("registration[subscription][loyalityCode]"));
        String promoCode = referral == null ? form.get("registration[subscription][loyalityCode]") : null;
        long donation = amount(form.getOrDefault("registration[account][donation]", "0"));
        if (!ACCOUNT_TYPES.contains(type) || login == null || loginExists(call.store(), login)) {
            return Answer.fail("Unknown account type or login taken");
        }
        if (password == null || password.isEmpty() || !password.equals(form.get("registration[account][repassword]"))) {
            return Answer.fail("Passwords differ");
        }
        if (code == null || !code.equals(form.get("registration[account][verificationCode]"))) {
            return Answer.fail("Invalid verification code");
        }
        if (!"1".equals(form.get("registration[account][termsAgree]")) || !"1".equals(form.get("registration[account][rodoAgree]"))
                || type.equals("leczn") && isBlank(form.get("registration[details][pwz]")) || donation < 0) {
            return Answer.fail("Terms not accepted, no PWZ number or invalid donation");
        }
        if (withAnimal && (product == null || !animals.validSubscription(product, promoCode) || isBlank(form.get("registration[animal][zNumerId]"))
                || "1".equals(form.get("registration[transfer][transferRequired]"))
                        && !attachments.containsKey(form.get("registration[transfer][file]")))) {
            return Answer.fail("The animal needs a chip number, a subscription and, for a transfer, the document");
        }
        verificationCodes.remove(login.toLowerCase());
        User user = call.store().addUser(login, password, type, form.get("registration[user][firstName]"),
                form.get("registration[user][lastName]"));
        user.details.put("email", login);
        DETAILS.forEach((field, detail) -> {
            String value = form.get("registration[details][" + field + "]");
            if (value != null) {
                user.details.put(detail, value);
            }
        });
        user.activated = !type.equals("leczn");
        Map<String, Object> answer = data("userId", user.id, "token", call.store().login(user));
        if (withAnimal || donation > 0) {
            Order order;
            if (withAnimal) {
                Animal animal = call.store().addAnimal(user);
                Map<String, String> fields = new HashMap<>();
                ANIMAL.forEach((field, name) -> fields.put(name, form.getOrDefault("registration[animal][" + field + "]", "")));
                fields.put("aBirthDate", fields.get("aBirthDate").replaceFirst("^(\\d\\d)/(\\d{4})$", "$2-$1-01")); // sent as MM/yyyy
                fields.put("photo", form.get("registration[animalPhoto][base64]"));
                animals.setData(animal, fields);
                if (referral != null) {
                    referral.use(user, animal.get("aChipNumber"), animal.get("aVaccNumber"));
                }
                order = animal.order = animals.subscriptionOrder(call.store(), user, animal, product, promoCode);
            } else {
                order = call.store().addOrder(user, null);
            }
            if (donation > 0) {
                order.products.add(data("name", "Darowizna", "price", String.valueOf(donation * 100), "quantity", 1));
            }
            user.registrationOrder = order;
            answer.put("orderId", String.valueOf(order.id));
            answer.put("sig", order.sig);
        }
        return Answer.ok(answer);
    }

    protected Answer isActive(Call call) {
        User user = call.store().byId(call.id());
        if (user == null || user.registrationOrder != null
                && !String.valueOf(user.registrationOrder.id).equals(call.query("orderId"))) {
            return Answer.fail("Unknown registration");
        }
        return Answer.ok(data("isActive", user.isActive()));
    }

    /**
     * @return the whole number, or -1 when it is not one
     */
    protected static long amount(String value) {
        try {
            return Long.parseLong(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    protected static boolean isBlank(String value) {
        return value == null || value.isBlank();
    }
}
