/*
 * Part of the backend stand-in (see BackendServer): one call as the app sends it, read the way
 * HttpRequest (OkHttp: query parameters, multipart POST, url-encoded PUT), Volley (url-encoded or
 * JSON bodies) and Retrofit (JSON or multipart bodies) write it. Bracket keys such as
 * registration[account][type] are kept literally.
 */
package eu.lanremex.stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Call {

    /** A file part of a multipart body. */
    public static class Upload {
        public final String fileName;
        public final byte[] bytes;

        Upload(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    public final String method;
    /** The path segments after api/, e.g. [profile, 12]. */
    public final List<String> path = new ArrayList<>();
    public final Map<String, String> query = new HashMap<>();
    /** Form fields, multipart text parts and the top-level values of a JSON object body. */
    public final Map<String, String> form = new HashMap<>();
    public final Map<String, Upload> files = new HashMap<>();
    /** The body when it is JSON, else null. */
    public JsonElement json = null;

    protected final HttpExchange exchange;
    protected final Store store;

    Call(HttpExchange exchange, Store store) throws IOException {
        this.exchange = exchange;
        this.store = store;
        method = exchange.getRequestMethod();
        for (String segment : exchange.getRequestURI().getPath().replaceFirst("^/api/", "").split("/")) {
            path.add(segment);
        }
        decodePairs(exchange.getRequestURI().getRawQuery(), query);
        readBody();
    }

    public Store store() {
        return store;
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    public String query(String name) {
        return query.get(name);
    }

    public String form(String name) {
        return form.get(name);
    }

    /**
     * @return the path segment after the resource (api/profile/{id}), or null
     */
    public String id() {
        return path.size() > 1 ? path.get(1) : null;
    }

    /**
     * @return the user whose token is in the Authorization header; answers "Access denied!" if none
     *         or if the account is not active
     */
    public User user() {
        User user = store.byToken(header("Authorization"));
        if (user == null || !user.isActive()) {
            throw new BackendServer.AccessDenied();
        }
        return user;
    }

    protected void readBody() throws IOException {
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        String type = String.valueOf(header("Content-Type"));
        if (type.startsWith("application/x-www-form-urlencoded")) {
            decodePairs(new String(body, StandardCharsets.UTF_8), form);
        } else if (type.startsWith("multipart/")) {
            readMultipart(body, type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"));
        } else if (type.startsWith("application/json")) {
            json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (json.isJsonObject()) {
                json.getAsJsonObject().entrySet().stream().filter(e -> e.getValue().isJsonPrimitive())
                        .forEach(e -> form.put(e.getKey(), e.getValue().getAsString()));
            }
        }
    }

    protected static void decodePairs(String pairs, Map<String, String> into) {
        if (pairs == null || pairs.isEmpty()) {
            return;
        }
        for (String pair : pairs.split("&")) {
            String[] keyValue = pair.split("=", 2);
            into.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                    keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
        }
    }

    protected void readMultipart(byte[] body, String boundary) {
        byte[] data = concat("\r\n".getBytes(StandardCharsets.ISO_8859_1), body);
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(data, delimiter, 0);
        while (at >= 0 && data.length > at + delimiter.length + 1 && data[at + delimiter.length] != '-') {
            int start = at + delimiter.length + 2;
            int next = indexOf(data, delimiter, start);
            int headersEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headersEnd < 0) {
                return;
            }
            String headers = new String(data, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(data, headersEnd + 4, next);
            String fileName = attribute(headers, "filename");
            if (fileName == null) {
                form.put(attribute(headers, "name"), new String(content, StandardCharsets.UTF_8));
            } else {
                files.put(attribute(headers, "name"), new Upload(fileName, content));
            }
            at = next;
        }
    }

    protected static String attribute(String headers, String name) {
        Matcher matcher = Pattern.compile("[;\\s]" + name + "=\"([^\"]*)\"").matcher(headers);
        return matcher.find() ? matcher.group(1) : null;
    }

    protected static byte[] concat(byte[] a, byte[] b) {
        byte[] result = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }

    protected static int indexOf(byte[] data, byte[] part, int from) {
        for (int i = from; i <= data.length - part.length; i++) {
            int j = 0;
            while (j < part.length && data[i + j] == part[j]) {
                j++;
            }
            if (j == part.length) {
                return i;
            }
        }
        return -1;
    }
}
