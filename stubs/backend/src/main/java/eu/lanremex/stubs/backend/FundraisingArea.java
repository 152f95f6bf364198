/*
 * Part of the backend stand-in (see BackendServer): the step counter. Fundraising targets
 * (api/fundraising-target/: active and finished, one, completed), seeded from fundraising.tsv; the
 * steps walkers send for them (POST api/users-pedometer-history/, each history row counted once, at
 * most dailyAmount steps per walker and dayPool steps of everybody per day, never past the target)
 * and those limits (api/users-pedometer-history/dailyAmount, /checkLimit); the pedometer panel where
 * an organisation adds its own target (api/pedometer/, /addInfo, POST /add), which waits for the
 * registry's acceptance (Target.accept, a test's own call) before walkers see it.
 */
package eu.lanremex.stubs.backend;

import static eu.lanremex.stubs.backend.Answer.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class FundraisingArea implements Area {

    /** The organisation a target collects for. */
    public static class Subject {
        public final int id;
        public final String name;
        public final String city;
        public final String address;

        public Subject(int id, String name, String city, String address) {
            this.id = id;
            this.name = name;
            this.city = city;
            this.address = address;
        }
    }

    /** A target as the app reads it (FundraisingTargetEntity); money in grosze. */
    public static class Target {
        public final int id;
        public final int subjectId;
        public final Subject subject;
        public final int donation;
        public final int targetSteps;
        public int userSteps = 0;
        public int usersInTarget = 0;
        public String start;
        public String end;
        public int polandProgressbar = 0;
        /** 1 accepted by the registry, 0 waiting. */
        public int accepted = 0;
        /** The user who added it in the pedometer panel, 0 for the registry's own. */
        public final transient long ownerId;
        protected final transient Set<String> walkers = new HashSet<>();

        public Target(int id, Subject subject, int donation, int targetSteps, long ownerId) {
            this.id = id;
            this.subjectId = subject.id;
            this.subject = subject;
            this.donation = donation;
            this.targetSteps = targetSteps;
            this.ownerId = ownerId;
        }

        public boolean isFinished() {
            return userSteps >= targetSteps;
        }

        /** The registry accepts the target: walkers can choose it from now on. */
        public void accept() {
            accepted = 1;
            start = Store.now();
        }
    }

    /** Steps one walker may give per day. */
    public int dailyAmount = 10000;
    /** Steps all walkers together may give per day; once they are given, nobody counts more that day. */
    public int dayPool = 1000000;
    /** Whether organisations may add targets in the panel now, and the target they get. */
    public boolean addingAvailable = true;
    public int newTargetSteps = 1000000;
    public int newTargetDonation = 100000;
    public final List<Target> targets = new ArrayList<>();
    /** uniqueId of each history row received -> {walker, day, steps counted}. */
    protected final Map<String, String[]> walks = new HashMap<>();

    @Override
    public void register(BackendServer server) {
        for (String[] line : Store.seed("fundraising.tsv")) {
            int id = targets.size() + 1;
            Target target = new Target(id, new Subject(id, line[0], line[1], line[2]), Integer.parseInt(line[4]),
                    Integer.parseInt(line[3]), 0);
            target.userSteps = Integer.parseInt(line[5]);
            target.usersInTarget = Integer.parseInt(line[6]);
            target.polandProgressbar = Integer.parseInt(line[7]);
            target.accepted = 1;
            target.start = line[8];
            target.end = line[9].equals("-") ? null : line[9];
            targets.add(target);
        }
        server.route("GET fundraising-target", this::targets);
        server.route("POST users-pedometer-history", this::history);
        server.route("GET users-pedometer-history", this::limits);
        server.route("GET pedometer", this::panel);
        server.route("POST pedometer", this::add);
    }

    protected Answer targets(Call call) {
        if (call.id() == null) {
            return Answer.ok(data("targets", accepted(t -> !t.isFinished()), "finished", accepted(Target::isFinished)));
        }
        if (call.id().equals("completed")) {
            return Answer.ok(data("targets", accepted(Target::isFinished)));
        }
        return answer(call.id());
    }

    protected Answer history(Call call) {
        String walker = walker(call);
        JsonObject body = call.json.getAsJsonObject();
        for (JsonElement element : body.getAsJsonArray("history")) {
            JsonObject row = element.getAsJsonObject();
            String uniqueId = row.get("uniqueId").getAsString();
            if (walks.containsKey(uniqueId)) {
                continue;
            }
            String day = row.get("date").getAsString().substring(0, 10);
            Target target = accepted(t -> t.id == row.get("targetId").getAsInt() && !t.isFinished()).stream()
                    .findFirst().orElse(null);
            int steps = 0;
            if (target != null) {
                steps = Math.max(0, Math.min(Math.min(row.get("steps").getAsInt(), dailyAmount - walked(day, walker)),
                        Math.min(dayPool - walked(day, null), target.targetSteps - target.userSteps)));
                target.userSteps += steps;
                if (steps > 0 && target.walkers.add(walker)) {
                    target.usersInTarget++;
                }
                if (target.isFinished()) {
                    target.end = Store.now();
                }
            }
            walks.put(uniqueId, new String[] {walker, day, String.valueOf(steps)});
        }
        return answer(body.get("activeTargetId").getAsString());
    }

    protected Answer limits(Call call) {
        if ("dailyAmount".equals(call.id())) {
            return Answer.ok(data("amount", dailyAmount));
        }
        String today = LocalDate.now().toString();
        return Answer.ok(data("canAdd", walked(today, null) < dayPool, "date", today));
    }

    protected Answer panel(Call call) {
        User user = call.user();
        if ("addInfo".equals(call.id())) {
            return Answer.ok(data("addingAvailable", addingAvailable, "profileValid", profileValid(user),
                    "subject", subject(user, 0), "targetInfo", data("steps", newTargetSteps, "donation", newTargetDonation)));
        }
        List<Target> own = targets.stream().filter(t -> t.ownerId == user.id).collect(Collectors.toList());
        return Answer.ok(data("currentTarget", own.stream().filter(t -> !t.isFinished()).findFirst().orElse(null),
                "history", own.stream().filter(Target::isFinished).collect(Collectors.toList())));
    }

    protected Answer add(Call call) {
        User user = call.user();
        if (!addingAvailable || !profileValid(user)) {
            return Answer.fail("Adding a target is not available");
        }
        if (targets.stream().anyMatch(t -> t.ownerId == user.id && !t.isFinished())) {
            return Answer.ok(data("message", "Has active target"));
        }
        int id = targets.size() + 1;
        targets.add(new Target(id, subject(user, id), newTargetDonation, newTargetSteps, user.id));
        return Answer.ok(data("message", "Saved"));
    }

    protected Answer answer(String targetId) {
        Target target = accepted(t -> String.valueOf(t.id).equals(targetId)).stream().findFirst().orElse(null);
        return target == null ? Answer.fail("Target not found") : Answer.ok(data("target", target));
    }

    protected List<Target> accepted(Predicate<Target> which) {
        return targets.stream().filter(t -> t.accepted == 1 && which.test(t)).collect(Collectors.toList());
    }

    /**
     * @param walker null: everybody
     * @return the steps counted on that day
     */
    protected int walked(String day, String walker) {
        return walks.values().stream().filter(w -> w[1].equals(day) && (walker == null || w[0].equals(walker)))
                .mapToInt(w -> Integer.parseInt(w[2])).sum();
    }

    /**
     * @return who walks: the logged-in user, else the device
     */
    protected String walker(Call call) {
        User user = call.store().byToken(call.header("Authorization"));
        if (user != null) {
            return "user " + user.id;
        }
        if (call.header("DeviceId") == null) {
            throw new BackendServer.AccessDenied();
        }
        return "device " + call.header("DeviceId");
    }

    /** The organisation's company name (profile field name) is needed to collect for it. */
    protected boolean profileValid(User user) {
        return !user.details.getOrDefault("name", "").isEmpty();
    }

    protected Subject subject(User user, int id) {
        Map<String, String> d = user.details;
        String apartment = d.getOrDefault("apartmentNumber", "");
        return new Subject(id, d.getOrDefault("name", ""), d.getOrDefault("city", ""),
                (d.getOrDefault("street", "") + " " + d.getOrDefault("buildingNumber", "")).trim()
                        + (apartment.isEmpty() ? "" : "/" + apartment));
    }
}
