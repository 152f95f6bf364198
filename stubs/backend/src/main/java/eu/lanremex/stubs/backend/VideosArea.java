/*
 * Part of the backend stand-in (see BackendServer): the instructional videos (api/videos/), seeded
 * from videos.tsv.
 */
package eu.lanremex.stubs.backend;

import static eu.lanremex.stubs.backend.Answer.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VideosArea implements Area {

    public final List<Map<String, Object>> videos = new ArrayList<>();

    @Override
    public void register(BackendServer server) {
        for (String[] line : Store.seed("videos.tsv")) {
            videos.add(data("id", Long.parseLong(line[0]), "title", line[1], "thumb", line[2], "video", line[3]));
        }
        server.route("GET videos", call -> Answer.ok(data("videos", videos)));
    }
}
