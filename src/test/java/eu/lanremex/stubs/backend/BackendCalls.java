package eu.lanremex.stubs.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Calls to the backend stand-in as the app's clients send them, with the Authorization and DeviceId
 * headers it adds, until the app's own requests compile.
 */
class BackendCalls {

    private final BackendServer server;
    String token;
    String deviceId;

    BackendCalls(BackendServer server) {
        this.server = server;
    }

    JsonObject get(String path) throws IOException {
        return send(request(path));
    }

    /** A POST with a JSON body (Retrofit), or with an empty one. */
    JsonObject post(String path, String json) throws IOException {
        return send(request(path).post(RequestBody.create(MediaType.get("application/json; charset=UTF-8"),
                json == null ? "" : json)));
    }

    /** The data of a successful answer; fails the test if the answer is not a success. */
    JsonObject ok(JsonObject answer) {
        if (!answer.get("success").getAsBoolean()) {
            throw new AssertionError("not a success: " + answer);
        }
        return answer.getAsJsonObject("data");
    }

    private Request.Builder request(String path) {
        Request.Builder request = new Request.Builder().url(server.getAddress() + "/api/" + path);
        if (token != null) {
            request.header("Authorization", token);
        }
        if (deviceId != null) {
            request.header("DeviceId", deviceId);
        }
        return request;
    }

    private static JsonObject send(Request.Builder request) throws IOException {
        return JsonParser.parseString(new OkHttpClient().newCall(request.build()).execute().body().string())
                .getAsJsonObject();
    }
}
