/*
 * Part of the backend stand-in (see BackendServer): the animals (api/animals/: the owner's list, the
 * number checks, the public search (with a lost/found alert that gives the number), add, edit,
 * number change, subscription renewal, promo codes, owner check), the animal subscriptions sold as shop objects of type animalSubscription
 * (api/shop/?sub=getShopObjectByType, seeded from subscriptions.tsv; promo codes from
 * promocodes.tsv, and for a guest, who is registering, an unused referral code) and the take-over
 * of a chip registered to someone else (paid: api/transfermicrochip/ and
 * api/animals/add?sub=transferMicrochip; free: api/changeowner/).
 * A registration with a subscription gets an order that stays unpaid until a test's own call pays it;
 * the subscription runs from the payment. An animal's photo (Base64) is served at
 * /photos/animals/{id}.jpg, its photoUrl.
 */
package eu.lanremex.stubs.backend;

import static eu.lanremex.stubs.backend.Answer.data;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AnimalsArea implements Area {

    /** Owner fields a finder sees only when the owner's switch for them is on. */
    protected static final String[][] VISIBILITY = {{"vCompanyName", "oCompany"}, {"vFirstName", "oFirstName"},
            {"vLastName", "oLastName"}, {"vPhone", "oPhone"}, {"vPhone2", "oPhone2"}, {"vStreet", "oStreet"},
            {"vBuildingNumber", "oBuildingNumber"}, {"vBuildingNumber", "oApartmentNumber"},
            {"vPostCode", "oPostCode"}, {"vCity", "oCity"}};
    /** Form fields that are not the animal's data. */
    protected static final List<String> NOT_DATA = Arrays.asList("photo", "subscriptionProductId", "promoCode");

    /** animalSubscription products: id -> [name, price in grosze, months]. */
    public final Map<String, String[]> subscriptions = new LinkedHashMap<>();
    /** Promo code -> [percent off, the product ids it is for ("*": all)]. */
    public final Map<String, String[]> promoCodes = new HashMap<>();
    /** Requests to take over a registered chip, for the registry's staff: chipNumber, phone, file, userId, orderId. */
    public final List<Map<String, Object>> transfers = new ArrayList<>();
    protected BackendServer server;

    @Override
    public void register(BackendServer server) {
        this.server = server;
        server.servePhotos("animals", id -> server.store().animals.stream().filter(a -> String.valueOf(a.id).equals(id)
                && a.photo != null).map(a -> Base64.getMimeDecoder().decode(a.photo)).findFirst().orElse(null));
        for (String[] line : Store.seed("subscriptions.tsv")) {
            subscriptions.put(line[0], Arrays.copyOfRange(line, 1, 4));
        }
        for (String[] line : Store.seed("promocodes.tsv")) {
            promoCodes.put(line[0], Arrays.copyOfRange(line, 1, 3));
        }
        server.route("GET shop?sub=getShopObjectByType", this::shopObjects);
        server.route("GET animals", this::list);
        server.route("GET animals?sub=exists", call -> {
            Animal animal = call.store().animalByNumber(call.query("number"));
            return Answer.ok(animal == null ? data()
                    : data("animals", List.of(data("id", animal.id, "paid", animal.paid() ? 1 : 0))));
        });
        server.route("GET animals?sub=getByChipOrVaccNumber", this::search);
        server.route("GET animals?sub=getOrderByChipOrVaccNumber", this::orderByNumber);
        server.route("GET animals?sub=paymentRequired", this::paymentRequired);
        server.route("GET animals?sub=isPaid", call -> {
            Animal animal = call.store().animal(call.user(), call.id());
            return animal == null ? Answer.fail("Animal not found") : Answer.ok(data("paid", animal.paid()));
        });
        server.route("GET animals?sub=validatePromoCode", call -> {
            String code = call.query("promoCode");
            String[] promo = promo(code, call.query("productId"));
            if (promo == null && call.header("Authorization") == null && call.store().referral(code) != null) {
                promo = new String[] {"0", "*"}; // a referral code, given by a new account at registration: no discount
            }
            return Answer.ok(data("isValid", promo != null, "promo", promo == null ? null
                    : data("code", code, "percentValue", Integer.parseInt(promo[0]))));
        });
        server.route("GET animals?sub=checkIfUserIsOwner", call -> {
            User user = call.store().byToken(call.header("Authorization"));
            return Answer.ok(data("isOwner", user != null && call.store().animal(user, call.query("animalId")) != null));
        });
        server.route("POST animals", this::save);
        server.route("PUT animals", this::update);
        server.route("PUT animals?sub=updateNumber", this::updateNumber);
        server.route("PUT animals?sub=renewSubscription", this::renew);
        server.route("POST animals?sub=transferMicrochip", this::transferMicrochip);
        server.route("POST transfermicrochip?sub=validChipNumber", call -> {
            String refusal = transferRefusal(call);
            return Answer.ok(refusal == null ? data("valid", true) : data("message", refusal));
        });
        server.route("POST changeowner", this::changeOwner);
    }

    protected Answer shopObjects(Call call) {
        List<Map<String, Object>> products = new ArrayList<>();
        if ("animalSubscription".equals(call.query("shopObjectType"))) {
            subscriptions.forEach((id, product) -> products.add(data("id", Long.parseLong(id),
                    "locale", data("name", product[0], "value", product[1], "currency", "PLN"))));
        }
        return Answer.ok(data("products", products));
    }

    /** The user's animals, filtered (paid, activeSubscription, numbers and owner names) and paged. */
    protected Answer list(Call call) {
        User user = call.user();
        List<Map<String, Object>> found = new ArrayList<>();
        for (Animal animal : call.store().animals) {
            boolean matches = animal.userId == user.id
                    && !("1".equals(call.query("paid")) && !animal.paid())
                    && !("1".equals(call.query("activeSubscription")) && expired(call.store(), animal));
            for (String field : new String[] {"aChipNumber", "aVaccNumber", "oFirstName", "oLastName"}) {
                String filter = call.query(field);
                matches &= filter == null || animal.get(field).toLowerCase().contains(filter.toLowerCase());
            }
            if (matches) {
                found.add(json(call.store(), animal));
            }
        }
        int offset = Math.min(number(call.query("offset"), 0), found.size());
        int limit = number(call.query("limit"), found.size());
        return Answer.ok(data("animals", found.subList(offset, Math.min(found.size(), offset + limit))));
    }

    /**
     * The public search: only paid registrations; a finder sees the owner fields the owner made
     * visible, and nothing but the number when the subscription has expired.
     */
    protected Answer search(Call call) {
        Animal animal = call.store().animalByNumber(call.query("number"));
        Map<String, Object> classified = alert(call.query("number"));
        if (animal == null || !animal.paid()) {
            return Answer.ok(data("animals", List.of(), "classified", classified));
        }
        User user = call.store().byToken(call.header("Authorization"));
        Map<String, Object> json = json(call.store(), animal);
        if (user == null || user.id != animal.userId) {
            json.put("oPesel", "");
            for (String[] pair : VISIBILITY) {
                if (!"1".equals(animal.get(pair[0]))) {
                    json.put(pair[1], "");
                }
            }
        }
        boolean expired = expired(call.store(), animal);
        return Answer.ok(data("animals", List.of(expired ? data("id", animal.id, "aChipNumber",
                animal.get("aChipNumber"), "aVaccNumber", animal.get("aVaccNumber")) : json), "showExpiredInfo", expired,
                "classified", classified));
    }

    /**
     * @return the fields of a lost/found alert (not deleted) that gives this chip or vaccination number, or null
     */
    protected Map<String, Object> alert(String number) {
        return server.area(ClassifiedArea.class).alerts.stream().filter(a -> !a.is("deleted")
                && number != null && (number.equals(a.fields.get("chipNumber")) || number.equals(a.fields.get("vaccNumber"))))
                .map(a -> a.fields).findFirst().orElse(null);
    }

    protected Answer orderByNumber(Call call) {
        Animal animal = ownByNumber(call);
        if (animal == null) {
            return Answer.fail("Animal not found");
        }
        return Answer.ok(animal.paid() ? data("paid", true)
                : data("paid", false, "orderId", String.valueOf(animal.order.id), "sig", animal.order.sig));
    }

    /** What is still to pay for the user's animal with this number: its unpaid orders. */
    protected Answer paymentRequired(Call call) {
        Animal animal = ownByNumber(call);
        long price = animal == null ? 0 : call.store().orders.stream()
                .filter(o -> Long.valueOf(animal.id).equals(o.animalId) && o.paid == null).mapToLong(Order::price).sum();
        return Answer.ok(data("price", price));
    }

    /** Adds an animal with a new number; with a subscription it gets an unpaid order. */
    protected Answer save(Call call) {
        User user = call.user();
        String chip = call.form.getOrDefault("aChipNumber", "");
        String vacc = call.form.getOrDefault("aVaccNumber", "");
        if (chip.isEmpty() && vacc.isEmpty()) {
            return Answer.fail("Podaj numer chipa lub numer szczepienia");
        }
        if (call.store().animalByNumber(chip) != null || call.store().animalByNumber(vacc) != null) {
            return Answer.fail("Ten numer jest już zarejestrowany");
        }
        String product = call.form("subscriptionProductId");
        if (product != null && !validSubscription(product, call.form("promoCode"))) {
            return Answer.fail("Nieprawidłowa subskrypcja lub kod promocyjny");
        }
        Animal animal = call.store().addAnimal(user);
        setData(animal, call.form);
        if (product == null) {
            return Answer.ok(data("message", "Saved"));
        }
        animal.order = subscriptionOrder(call.store(), user, animal, product, call.form("promoCode"));
        return Answer.ok(data("orderId", String.valueOf(animal.order.id), "sig", animal.order.sig));
    }

    /** Edits a paid animal's data; its numbers change only through updateNumber. */
    protected Answer update(Call call) {
        Animal animal = call.store().animal(call.user(), call.id());
        if (animal == null || !animal.paid()) {
            return Answer.fail("Animal not found or not paid");
        }
        Map<String, String> fields = new HashMap<>(call.form);
        fields.remove("aChipNumber");
        fields.remove("aVaccNumber");
        setData(animal, fields);
        return Answer.ok(data("message", "Saved"));
    }

    /** Adds the chip number an animal lacks, or sets its vaccination number and date. */
    protected Answer updateNumber(Call call) {
        Animal animal = call.store().animal(call.user(), call.id());
        String chip = call.form.getOrDefault("aChipNumber", "");
        String vacc = call.form.getOrDefault("aVaccNumber", "");
        if (animal == null || chip.isEmpty() == vacc.isEmpty()) {
            return Answer.fail("Animal not found or no number");
        }
        if (!chip.isEmpty() && !animal.get("aChipNumber").isEmpty()) {
            return Answer.fail("Numer chipa nie może zostać zmieniony");
        }
        Animal other = call.store().animalByNumber(chip.isEmpty() ? vacc : chip);
        if (other != null && other != animal) {
            return Answer.fail("Ten numer jest już zarejestrowany");
        }
        if (chip.isEmpty()) {
            animal.data.put("aVaccNumber", vacc);
            animal.data.put("vaccDate", call.form.getOrDefault("vaccDate", ""));
        } else {
            animal.data.put("aChipNumber", chip);
        }
        return Answer.ok(data("message", "Saved"));
    }

    /** A new subscription for a paid animal: an unpaid order; the months start when it is paid. */
    protected Answer renew(Call call) {
        Animal animal = call.store().animal(call.user(), call.id());
        String product = call.form("subscriptionId");
        if (animal == null || !animal.paid() || !validSubscription(product, call.form("promoCode"))) {
            return Answer.fail("Animal, subscription or promo code not valid");
        }
        Order order = subscriptionOrder(call.store(), call.user(), animal, product, call.form("promoCode"));
        return Answer.ok(data("orderId", order.id, "sig", order.sig));
    }

    /** The paid take-over: a request for the staff and an unpaid order for the subscription. */
    protected Answer transferMicrochip(Call call) {
        String product = call.form("subscriptionId");
        if (transferRefusal(call) != null || !validSubscription(product, call.form("promoCode"))) {
            return Answer.fail("Transfer not possible");
        }
        Order order = subscriptionOrder(call.store(), call.user(), null, product, call.form("promoCode"));
        order.products.get(0).put("aChipNumber", call.form("chipNumber"));
        transfers.add(data("chipNumber", call.form("chipNumber"), "phone", call.form("phone"),
                "file", call.form("fileName"), "userId", call.user().id, "orderId", order.id));
        return Answer.ok(data("orderId", order.id, "sig", order.sig));
    }

    /** The free take-over: a request for the staff, with the ownership document. */
    protected Answer changeOwner(Call call) {
        String refusal = transferRefusal(call);
        Call.Upload document = call.files.get("file");
        if (refusal != null || document == null) {
            return Answer.ok(data("saved", false, "translatedMsg", refusal != null ? refusal : "Dołącz dokument"));
        }
        transfers.add(data("chipNumber", call.form("chipNumber"), "phone", call.form("phone"),
                "file", document.fileName, "userId", call.user().id, "orderId", null));
        return Answer.ok(data("saved", true));
    }

    /**
     * @return why the user can't take over the chip in the form's chipNumber, or null if he can
     */
    protected String transferRefusal(Call call) {
        User user = call.user();
        String chip = call.form("chipNumber");
        Animal animal = call.store().animalByNumber(chip);
        if (animal == null || !chip.equals(animal.get("aChipNumber"))) {
            return "Ten numer chipa nie jest zarejestrowany";
        }
        if (!animal.paid()) {
            return "Ten numer chipa jest w trakcie rejestracji";
        }
        if (animal.userId == user.id) {
            return "To zwierzę jest już zarejestrowane na Twoim koncie";
        }
        if (transfers.stream().anyMatch(t -> chip.equals(t.get("chipNumber")) && t.get("userId").equals(user.id))) {
            return "Wniosek o przeniesienie tego chipa został już złożony";
        }
        return null;
    }

    protected Animal ownByNumber(Call call) {
        Animal animal = call.store().animalByNumber(call.query("number"));
        return animal != null && animal.userId == call.user().id ? animal : null;
    }

    /**
     * @return [percent, product ids] of a promo code valid for the product, or null
     */
    protected String[] promo(String code, String productId) {
        String[] promo = code == null ? null : promoCodes.get(code);
        return promo != null && (promo[1].equals("*") || Arrays.asList(promo[1].split(",")).contains(productId))
                ? promo : null;
    }

    protected boolean validSubscription(String productId, String promoCode) {
        return subscriptions.containsKey(productId)
                && (promoCode == null || promoCode.isEmpty() || promo(promoCode, productId) != null);
    }

    protected Order subscriptionOrder(Store store, User user, Animal animal, String productId, String promoCode) {
        String[] product = subscriptions.get(productId);
        String[] promo = promo(promoCode, productId);
        long price = Long.parseLong(product[1]);
        Order order = store.addOrder(user, animal == null ? null : animal.id);
        order.months = Integer.parseInt(product[2]);
        order.products.add(data("productId", productId, "name", product[0], "quantity", 1,
                "price", String.valueOf(promo == null ? price : price - price * Integer.parseInt(promo[0]) / 100),
                "aName", animal == null ? "" : animal.get("aName"),
                "aChipNumber", animal == null ? "" : animal.get("aChipNumber"),
                "aVaccNumber", animal == null ? "" : animal.get("aVaccNumber")));
        return order;
    }

    protected void setData(Animal animal, Map<String, String> form) {
        form.forEach((key, value) -> {
            if (!NOT_DATA.contains(key)) {
                animal.data.put(key, value);
            }
        });
        String photo = form.get("photo");
        if ("DELETE".equals(photo)) {
            animal.photo = null;
        } else if (photo != null && !photo.isEmpty()) {
            animal.photo = photo;
        }
    }

    protected Map<String, Object> json(Store store, Animal animal) {
        Map<String, Object> json = new LinkedHashMap<>(animal.data);
        json.put("id", animal.id);
        json.put("paid", animal.paid() ? 1 : 0);
        json.put("verified", animal.verified);
        json.put("expirationDate", expirationDate(store, animal));
        json.put("photoUrl", animal.photo == null ? null : server.photoUrl("animals", animal.id));
        return json;
    }

    /**
     * @return the end of the subscription months the animal's paid orders bought (each from its
     * payment, or from the end of the one before), or null if none
     */
    protected String expirationDate(Store store, Animal animal) {
        LocalDateTime end = null;
        for (Order order : store.orders.stream().filter(o -> Long.valueOf(animal.id).equals(o.animalId)
                && o.paid != null && o.months > 0).sorted(Comparator.comparing(o -> o.paid)).toArray(Order[]::new)) {
            LocalDateTime paid = LocalDateTime.parse(order.paid, Store.DATE_TIME);
            end = (end == null || paid.isAfter(end) ? paid : end).plusMonths(order.months);
        }
        return end == null ? null : end.format(Store.DATE_TIME);
    }

    protected boolean expired(Store store, Animal animal) {
        String end = expirationDate(store, animal);
        return end != null && end.compareTo(Store.now()) < 0;
    }

    protected static int number(String value, int otherwise) {
        return value == null || value.isEmpty() ? otherwise : Integer.parseInt(value);
    }
}
