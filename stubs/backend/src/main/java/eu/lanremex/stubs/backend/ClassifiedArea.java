/*
 * Part of the backend stand-in (see BackendServer): lost/found alerts (api/classified/). The public
 * list with its filters, paging, sorting and counter; one alert; sending and editing one (its owner is
 * the logged-in user, else the device: DeviceId header); deleting it with a reason; the owner's own
 * alerts; giving a device's alerts to the account; the moderators' accept/reject and the decisions
 * since their last check. Photos come as base64 and are served at /photos/classified/{id}.jpg.
 */
package eu.lanremex.stubs.backend;

import static eu.lanremex.stubs.backend.Answer.data;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ClassifiedArea implements Area {

    /** One alert: the fields the app reads, and who owns it. */
    public static class Alert {
        public final Map<String, Object> fields = new LinkedHashMap<>();
        public Long userId;
        public String deviceId;
        byte[] photo;
        /** Why its owner deleted it: the choice the app sends (not found, found by the app, found otherwise). */
        public String deleteChoice;
        /** The reason a moderator gave for rejecting it. */
        public String rejectChoice;
        /** Number of the moderators' decision on it; 0 while there is none. */
        long decision = 0;

        boolean is(String field) {
            return "1".equals(fields.get(field));
        }
    }

    /** What a sender may set. */
    static final List<String> FIELDS = List.of("type", "date", "country", "region", "city", "street", "lat", "lng",
            "chipNumber", "vaccNumber", "species", "gender", "breed", "description", "phone", "email");

    public final List<Alert> alerts = new ArrayList<>();
    protected long decisions = 0;
    protected BackendServer backend;

    @Override
    public void register(BackendServer server) {
        backend = server;
        server.servePhotos("classified", id -> find(id) == null ? null : find(id).photo);
        server.route("GET classified", call -> call.id() == null ? list(call) : byId(call));
        server.route("GET classified?sub=my", call -> Answer.ok(data("classified", fields(
                alerts.stream().filter(a -> !a.is("deleted") && owns(call, a)).collect(Collectors.toList())))));
        server.route("GET classified?sub=confirmed", this::confirmed);
        server.route("POST classified", this::create);
        server.route("PUT classified", this::edit);
        server.route("PUT classified?sub=confirm", this::confirm);
        server.route("PUT classified?sub=connectWithAccount", this::connectWithAccount);
        server.route("DELETE classified", this::delete);
    }

    protected Answer list(Call call) {
        boolean byDate = "date".equals(call.query("sortBy"));
        Comparator<Alert> order = Comparator.comparing(a -> byDate ? (String) a.fields.get("date") : "");
        order = order.thenComparing(a -> (Integer) a.fields.get("id"));
        List<Alert> found = alerts.stream().filter(a -> !a.is("deleted") && matches(call, a))
                .sorted("asc".equals(call.query("sortType")) ? order : order.reversed()).collect(Collectors.toList());
        int offset = call.query("offset") == null ? 0 : Math.min(Integer.parseInt(call.query("offset")), found.size());
        int limit = call.query("limit") == null ? found.size() : Integer.parseInt(call.query("limit"));
        Map<String, Object> position = data("latitude", null, "longtitude", null);
        if (!given(call.query("city"))) {
            position = data("latitude", call.query("latitude"), "longtitude", call.query("longtitude"));
        } else if (!found.isEmpty()) {
            position = data("latitude", found.get(0).fields.get("lat"), "longtitude", found.get(0).fields.get("lng"));
        }
        return Answer.ok(data("classified", fields(found.subList(offset, Math.min(found.size(), offset + limit))),
                "total", found.size(), "position", position));
    }

    protected boolean matches(Call call, Alert alert) {
        for (String field : new String[] {"type", "species", "gender", "chipNumber", "vaccNumber"}) {
            if (given(call.query(field)) && !call.query(field).equals(alert.fields.get(field))) {
                return false;
            }
        }
        String dateStart = call.query("dateStart");
        return (!given(dateStart) || String.valueOf(alert.fields.get("date")).compareTo(dateStart) >= 0)
                && inPlace(call, alert.fields.get("city"), alert.fields.get("country"),
                        alert.fields.get("lat"), alert.fields.get("lng"));
    }

    /**
     * The place filter of the lost-and-found screens: the call's city (and country) if it names one,
     * else its distance (km, default 100) around its latitude/longtitude, if it gives them.
     */
    static boolean inPlace(Call call, Object city, Object country, Object lat, Object lng) {
        if (given(call.query("city"))) {
            return call.query("city").equalsIgnoreCase(String.valueOf(city))
                    && (!given(call.query("country"))
                        || call.query("country").equalsIgnoreCase(String.valueOf(country)));
        }
        Double distance = distance(call, lat, lng);
        double limit = given(call.query("distance")) ? Double.parseDouble(call.query("distance")) : 100;
        return !given(call.query("latitude")) || distance != null && distance <= limit;
    }

    /**
     * @return km from the call's latitude/longtitude to the point, null if either is missing
     */
    static Double distance(Call call, Object lat, Object lng) {
        if (!given(call.query("latitude")) || !given(call.query("longtitude")) || lat == null || lng == null) {
            return null;
        }
        double lat1 = Math.toRadians(Double.parseDouble(call.query("latitude")));
        double lat2 = Math.toRadians(Double.parseDouble(lat.toString()));
        double dLng = Math.toRadians(Double.parseDouble(lng.toString()) - Double.parseDouble(call.query("longtitude")));
        double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(a));
    }

    static boolean given(String value) {
        return value != null && !value.isEmpty();
    }

    protected Answer byId(Call call) {
        Alert alert = find(call.id());
        return Answer.ok(data("classified", fields(alert == null || alert.is("deleted") ? List.of() : List.of(alert))));
    }

    protected Answer create(Call call) {
        String type = call.form("type");
        if (!"lost".equals(type) && !"find".equals(type) || !given(call.form("date")) || !given(call.form("city"))
                || !given(call.form("species"))) {
            return Answer.fail("Type, date, city and species are required");
        }
        User user = caller(call);
        Alert alert = add("accepted", "0");
        alert.userId = user == null ? null : user.id;
        alert.deviceId = call.header("DeviceId");
        return Answer.ok(data("classified", fields(List.of(save(call, alert)))));
    }

    /**
     * @param fields names and values of the alert's fields (an accepted alert unless "accepted" says otherwise)
     * @return a new alert, nobody's until its userId or deviceId is set: a test's seed
     */
    public Alert add(Object... fields) {
        Alert alert = new Alert();
        alert.fields.put("id", alerts.size() + 1);
        alert.fields.put("accepted", "1");
        alert.fields.put("deleted", "0");
        for (int i = 0; i < fields.length; i += 2) {
            alert.fields.put((String) fields[i], fields[i + 1]);
        }
        alerts.add(alert);
        return alert;
    }

    protected Answer edit(Call call) {
        Alert alert = find(call.id());
        if (alert == null || alert.is("deleted") || !owns(call, alert)) {
            return Answer.fail("Not your alert");
        }
        return Answer.ok(data("classified", fields(List.of(save(call, alert)))));
    }

    /** Takes the sent fields (a found animal has no reward) and the photo, if one was sent. */
    protected Alert save(Call call, Alert alert) {
        for (String field : FIELDS) {
            if (call.form.containsKey(field)) {
                alert.fields.put(field, call.form(field));
            }
        }
        if (call.form.containsKey("bonus")) {
            String bonus = call.form("bonus").trim();
            alert.fields.put("bonus", bonus.isEmpty() ? null : Integer.valueOf(bonus));
        }
        if (!"lost".equals(alert.fields.get("type"))) {
            alert.fields.remove("bonus");
        }
        if (call.form.containsKey("photo")) {
            alert.photo = given(call.form("photo")) ? Base64.getMimeDecoder().decode(call.form("photo")) : null;
            alert.fields.put("photoUrl", alert.photo == null ? null : backend.photoUrl("classified", alert.fields.get("id")));
        }
        return alert;
    }

    protected Answer delete(Call call) {
        Alert alert = find(call.id());
        if (alert == null || !owns(call, alert)) {
            return Answer.fail("Not your alert");
        }
        alert.fields.put("deleted", "1");
        alert.deleteChoice = call.query("choice");
        return Answer.ok(data("classified", fields(List.of(alert))));
    }

    protected Answer connectWithAccount(Call call) {
        User user = call.user();
        List<Alert> connected = notConnected(call);
        connected.forEach(a -> a.userId = user.id);
        return Answer.ok(data("connected", connected.size()));
    }

    /**
     * @return the alerts sent from the calling device (DeviceId header) that belong to no account
     */
    protected List<Alert> notConnected(Call call) {
        return alerts.stream().filter(a -> a.userId == null && a.deviceId != null
                && a.deviceId.equals(call.header("DeviceId"))).collect(Collectors.toList());
    }

    /** A moderator's decision counts once; a later one is told the alert's state. */
    protected Answer confirm(Call call) {
        Alert alert = find(call.id());
        if (!call.user().moderator || alert == null) {
            return Answer.fail("Not allowed");
        }
        boolean decidedNow = decide(alert, "1".equals(call.form("accept")), call.form("choice"));
        return Answer.ok(data("currentRequestConfirmed", decidedNow, "classified", fields(List.of(alert))));
    }

    /**
     * A moderator's decision; a test's stands for another moderator's.
     *
     * @param choice the reason of a rejection
     * @return whether it counted: false if the alert was decided or deleted before
     */
    public boolean decide(Alert alert, boolean accept, String choice) {
        if (alert.decision != 0 || alert.is("deleted")) {
            return false;
        }
        alert.fields.put(accept ? "accepted" : "deleted", "1");
        alert.rejectChoice = accept ? null : choice;
        alert.decision = ++decisions;
        return true;
    }

    protected Answer confirmed(Call call) {
        if (!call.user().moderator) {
            return Answer.fail("Not allowed");
        }
        long lastCheck = given(call.query("lastCheck")) ? Long.parseLong(call.query("lastCheck")) : 0;
        return Answer.ok(data("confirmed", alerts.stream().filter(a -> a.decision > lastCheck)
                .map(a -> data("id", a.fields.get("id"), "accepted", a.is("accepted") ? 1 : 0,
                        "deleted", a.is("deleted") ? 1 : 0))
                .collect(Collectors.toList()), "lastCheck", String.valueOf(decisions)));
    }

    /** The logged-in user; none for a guest. An unknown token is denied. */
    protected static User caller(Call call) {
        return call.header("Authorization") == null ? null : call.user();
    }

    protected static boolean owns(Call call, Alert alert) {
        User user = caller(call);
        return user != null && Long.valueOf(user.id).equals(alert.userId)
                || alert.userId == null && alert.deviceId != null && alert.deviceId.equals(call.header("DeviceId"));
    }

    protected Alert find(String id) {
        return alerts.stream().filter(a -> String.valueOf(a.fields.get("id")).equals(id)).findFirst().orElse(null);
    }

    protected static List<Map<String, Object>> fields(List<Alert> alerts) {
        return alerts.stream().map(a -> a.fields).collect(Collectors.toList());
    }
}
