/*
 * Part of the backend stand-in (see BackendServer): the registry's QR tags (api/qr/{hash}, seeded from
 * qr.tsv): a scanned tag gives the chip number of the animal wearing it.
 */
package eu.lanremex.stubs.backend;

import static eu.lanremex.stubs.backend.Answer.data;

import java.util.HashMap;
import java.util.Map;

public class QrArea implements Area {

    /** Tag hash -> the tag. */
    public final Map<String, Map<String, Object>> tags = new HashMap<>();

    @Override
    public void register(BackendServer server) {
        for (String[] line : Store.seed("qr.tsv")) {
            tags.put(line[1], data("id", Integer.valueOf(line[0]), "qrId", line[1], "chipNumber", line[2],
                    "created", line[3]));
        }
        server.route("GET qr", call -> tags.containsKey(call.id()) ? Answer.ok(tags.get(call.id()))
                : Answer.fail("Unknown QR code"));
    }
}
