/*
 * Stand-in for the LanreMex backend, which can't be had: a small HTTP server on 127.0.0.1 that
 * answers the app's api/ paths the way the app reads them (HTTP 200 with {"success": bool,
 * "data": {...}}; "Access denied!" in data.message when a call needs a login and the token is
 * unknown). It keeps its data in memory (Store and the areas' own fields) and computes every answer
 * from it. Each area of the API is an Area class that registers its routes here. Test code only:
 * tests start and stop it and point the app at it with Backend.setAddress(server.getAddress()).
 */
package eu.lanremex.stubs.backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

public class BackendServer {

    /** One endpoint: computes the answer of a call. */
    public interface Route {
        Answer answer(Call call);
    }

    static class AccessDenied extends RuntimeException {
    }

    protected final HttpServer server;
    protected final Store store = new Store();
    protected final Map<String, Route> routes = new HashMap<>();
    protected final Gson gson = new Gson();
    protected final AtomicInteger inProgress = new AtomicInteger();
    protected volatile long lastAnswer;
    protected final List<Area> areas = List.of(new StartArea(), new AccountArea(), new RegistrationArea(),
            new AnimalsArea(), new OwnerVerificationArea(), new LoyalityArea(), new VideosArea(), new FundraisingArea(),
            new ClassifiedArea(), new SheltersArea(), new QrArea(), new ShopArea(), new GiftshopArea(), new OrdersArea());

    protected BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        for (Area area : areas) {
            area.register(this);
        }
        server.createContext("/api/", exchange -> handle(exchange, this::answer));
        server.start();
    }

    /**
     * @param port 0 for a free port
     */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * @return http://127.0.0.1:port, the value for the app's Backend.setAddress
     */
    public String getAddress() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public Store store() {
        return store;
    }

    /**
     * @return the area of that class, whose data a test reads or sets
     */
    public <T extends Area> T area(Class<T> type) {
        return areas.stream().filter(type::isInstance).map(type::cast).findFirst().orElseThrow();
    }

    /**
     * @param key "METHOD resource" (first path segment after api/), or "METHOD resource?sub=name"
     *            for a call with that sub query parameter; the latter wins
     */
    public void route(String key, Route route) {
        routes.put(key, route);
    }

    /**
     * @return the route of that key (see route(key, route)), null when none
     */
    public Route route(String key) {
        return routes.get(key);
    }

    /**
     * Serves the photos of one kind (an area's) at /photos/{kind}/{id}.jpg.
     *
     * @param photos the JPEG bytes of the photo of an id, or null when there is none
     */
    public void servePhotos(String kind, Function<String, byte[]> photos) {
        server.createContext("/photos/" + kind + "/", exchange -> handle(exchange, e -> {
            byte[] photo = photos.apply(e.getRequestURI().getPath().replaceAll(".*/|\\.jpg$", ""));
            e.getResponseHeaders().set("Content-Type", "image/jpeg");
            e.sendResponseHeaders(photo == null ? 404 : 200, photo == null ? -1 : photo.length);
            try (OutputStream out = e.getResponseBody()) {
                out.write(photo == null ? new byte[0] : photo);
            }
        }));
    }

    /**
     * @return the address of the photo of that kind and id (see servePhotos)
     */
    public String photoUrl(String kind, Object id) {
        return getAddress() + "/photos/" + kind + "/" + id + ".jpg";
    }

    protected void handle(HttpExchange exchange, HttpHandler handler) throws IOException {
        inProgress.incrementAndGet();
        try {
            handler.handle(exchange);
        } finally {
            lastAnswer = System.currentTimeMillis();
            inProgress.decrementAndGet();
        }
    }

    /**
     * @return for how long (ms) no call has been in progress: what the app's tests wait for
     */
    public long quietFor() {
        return inProgress.get() > 0 ? 0 : System.currentTimeMillis() - lastAnswer;
    }

    protected void answer(HttpExchange exchange) throws IOException {
        int status = 200;
        Answer answer;
        try {
            Call call = new Call(exchange, store);
            String key = call.method + " " + call.path.get(0);
            Route route = routes.getOrDefault(key + "?sub=" + call.query("sub"), routes.get(key));
            if (route == null) {
                status = 404;
                answer = Answer.fail("Not found");
            } else {
                answer = route.answer(call);
            }
        } catch (AccessDenied e) {
            answer = Answer.fail("Access denied!");
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            answer = Answer.fail(String.valueOf(e));
        }
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
