/*
 * Part of the backend stand-in (see BackendServer): the verification that a user owns his animal
 * (api/ownerverification/{animalId}: the ways offered and their texts, seeded from verification.tsv;
 * ownerverification/byFile/{animalId}: a document for the staff) and its Blue Media part
 * (api/bluemedia/: the banks, seeded from banks.tsv; initiate, checkStatus, saveAnimal). A bank
 * authorisation stays incomplete until Blue Media's notification, which a test sends itself
 * (POST api/bluemedia/notify, orderUuid and status POSITIVE or NEGATIVE); POSITIVE verifies the owner.
 */
package eu.lanremex.stubs.backend;

import static eu.lanremex.stubs.backend.Answer.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class OwnerVerificationArea implements Area {

    /** The ways of verification: type, buttonName, active. */
    public final List<Map<String, Object>> buttons = new ArrayList<>();
    public final Map<String, String> texts = new HashMap<>();
    /** id, name, iconUrl. */
    public final List<Map<String, Object>> banks = new ArrayList<>();
    /** Bank authorisations by orderUuid: animalId, bankId, status (null until Blue Media's notification). */
    public final Map<String, Map<String, Object>> authorisations = new HashMap<>();
    /** Documents sent for the staff: animalId, file. */
    public final List<Map<String, Object>> documents = new ArrayList<>();

    @Override
    public void register(BackendServer server) {
        for (String[] line : Store.seed("verification.tsv")) {
            if (line[0].equals("button")) {
                buttons.add(data("type", line[1], "buttonName", line[2], "active", line[3].equals("1")));
            } else {
                texts.put(line[1], line[2]);
            }
        }
        for (String[] line : Store.seed("banks.tsv")) {
            banks.add(data("id", Integer.parseInt(line[0]), "name", line[1], "iconUrl", line[2]));
        }
        server.route("GET ownerverification", this::index);
        server.route("POST ownerverification", this::byFile);
        server.route("GET bluemedia", call -> "getBankList".equals(call.id()) ? Answer.ok(data("banks", banks))
                : checkStatus(call));
        server.route("POST bluemedia", call -> "initiate".equals(call.id()) ? initiate(call)
                : "saveAnimal".equals(call.id()) ? saveAnimal(call) : notify(call));
    }

    protected Answer index(Call call) {
        Animal animal = call.store().animal(call.user(), call.id());
        if (animal == null || animal.verified != 0) {
            return Answer.fail("Animal not found or already verified");
        }
        Map<String, Object> answer = data("buttons", buttons);
        answer.putAll(texts);
        answer.put("transferTitle", texts.get("transferTitle") + " " + animal.get("aChipNumber"));
        return Answer.ok(answer);
    }

    protected Answer byFile(Call call) {
        Animal animal = call.store().animal(call.user(), call.path.size() > 2 ? call.path.get(2) : null);
        Call.Upload document = call.files.get("attachment");
        if (animal == null || document == null) {
            return Answer.fail("Animal or document missing");
        }
        documents.add(data("animalId", animal.id, "file", document.fileName));
        return Answer.ok(data("message", "Saved"));
    }

    /** Starts a bank authorisation for an animal whose owner has a name and an e-mail. */
    protected Answer initiate(Call call) {
        Animal animal = call.store().animal(call.user(), call.form("animalId"));
        boolean bank = banks.stream().anyMatch(b -> String.valueOf(b.get("id")).equals(call.form("id")));
        if (animal == null || !bank || animal.get("oFirstName").isEmpty() || animal.get("oLastName").isEmpty()
                || animal.get("oEmail").isEmpty()) {
            return Answer.fail("Animal, bank or owner data missing");
        }
        String uuid = UUID.randomUUID().toString();
        authorisations.put(uuid, data("animalId", animal.id, "bankId", call.form("id"), "status", null));
        return Answer.ok(data("orderUuid", uuid,
                "redirectUrl", "http://" + call.header("Host") + "/api/bluemedia/bank/" + uuid));
    }

    protected Answer checkStatus(Call call) {
        Map<String, Object> authorisation = authorisations.get(call.query("orderUuid"));
        if (authorisation == null) {
            return Answer.fail("Unknown orderUuid");
        }
        return Answer.ok(data("verificationComplete", authorisation.get("status") != null,
                "status", authorisation.get("status")));
    }

    /** Gives the owner the e-mail the bank authorisation needs. */
    protected Answer saveAnimal(Call call) {
        Animal animal = call.store().animal(call.user(), call.form("id"));
        String email = call.form.getOrDefault("email", "");
        if (animal == null) {
            return Answer.fail("Animal not found");
        }
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return Answer.ok(data("status", "error",
                    "messages", data("email", data("emailAddressInvalidFormat", "Nieprawidłowy adres e-mail"))));
        }
        animal.data.put("oEmail", email);
        return Answer.ok(data("status", "ok"));
    }

    /** Blue Media's notification of the bank's answer; POSITIVE verifies the owner. */
    protected Answer notify(Call call) {
        Map<String, Object> authorisation = authorisations.get(call.form("orderUuid"));
        String status = call.form("status");
        if (authorisation == null || !"POSITIVE".equals(status) && !"NEGATIVE".equals(status)) {
            return Answer.fail("Unknown orderUuid or status");
        }
        authorisation.put("status", status);
        if (status.equals("POSITIVE")) {
            call.store().animals.stream().filter(a -> authorisation.get("animalId").equals(a.id))
                    .forEach(a -> a.verified = 1);
        }
        return Answer.ok(data("message", "Saved"));
    }
}
