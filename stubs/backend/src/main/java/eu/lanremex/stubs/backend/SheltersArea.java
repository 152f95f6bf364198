/*
 * Part of the backend stand-in (see BackendServer): the animal shelters shown on the lost-and-found
 * map (api/shelters/, seeded from shelters.tsv), chosen by the map's place filter (ClassifiedArea.inPlace),
 * each with its distance in km when the filter gives a position.
 */
package eu.lanremex.stubs.backend;

import static eu.lanremex.stubs.backend.Answer.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

public class SheltersArea implements Area {

    public final List<Map<String, Object>> shelters = new ArrayList<>();

    @Override
    public void register(BackendServer server) {
        for (String[] line : Store.seed("shelters.tsv")) {
            shelters.add(data("id", Integer.valueOf(line[0]), "name", line[1], "city", line[2], "postCode", line[3],
                    "address", line[4], "email", line[5], "phone", line[6], "lat", line[7], "lng", line[8]));
        }
        server.route("GET shelters", call -> Answer.ok(data("shelters", shelters.stream()
                .filter(s -> ClassifiedArea.inPlace(call, s.get("city"), null, s.get("lat"), s.get("lng")))
                .map(s -> {
                    Map<String, Object> shelter = data();
                    shelter.putAll(s);
                    Double distance = ClassifiedArea.distance(call, s.get("lat"), s.get("lng"));
                    shelter.put("distance", distance == null ? null : String.format(Locale.ROOT, "%.1f", distance));
                    return shelter;
                }).collect(Collectors.toList()))));
    }
}
