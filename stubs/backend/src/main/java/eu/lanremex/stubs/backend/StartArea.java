/*
 * Part of the backend stand-in (see BackendServer): what the app asks at its start: the minimum
 * version code (api/version/) and the species catalogue (api/species/, seeded from species.tsv).
 */
package eu.lanremex.stubs.backend;

import static eu.lanremex.stubs.backend.Answer.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StartArea implements Area {

    /** Versions below this code must update (the app is version 67). */
    public int minVersion = 67;
    public boolean showPedometer = true;
    public boolean pedometerShowPlayIcon = true;
    public final List<Map<String, Object>> species = new ArrayList<>();

    @Override
    public void register(BackendServer server) {
        for (String[] line : Store.seed("species.tsv")) {
            species.add(data("code", line[0], "name", line[1]));
        }
        server.route("GET version", call -> Answer.ok(data("minVersion", minVersion,
                "showPedometer", showPedometer, "pedometerShowPlayIcon", pedometerShowPlayIcon)));
        server.route("GET species", call -> Answer.ok(data("species", species)));
    }
}
