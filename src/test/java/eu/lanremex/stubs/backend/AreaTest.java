package eu.lanremex.stubs.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;

/**
 * Base of the backend stand-in's area tests: starts and stops the server and calls it with the
 * bodies HttpRequest sends (multipart POST, url-encoded PUT).
 */
public abstract class AreaTest {

    protected BackendServer server;

    @Before
    public void startServer() throws IOException {
        server = BackendServer.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected JsonObject get(String path, String token) throws IOException {
        return send(request(path, token));
    }

    protected JsonObject post(String path, String token, String... fields) throws IOException {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (int i = 0; i < fields.length; i += 2) {
            body.addFormDataPart(fields[i], fields[i + 1]);
        }
        return post(path, token, body);
    }

    protected JsonObject post(String path, String token, MultipartBody.Builder body) throws IOException {
        return send(request(path, token).post(body.build()));
    }

    protected JsonObject put(String path, String token, String... fields) throws IOException {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            body.add(fields[i], fields[i + 1]);
        }
        return send(request(path, token).put(body.build()));
    }

    protected Request.Builder request(String path, String token) {
        Request.Builder request = new Request.Builder().url(server.getAddress() + "/api/" + path);
        return token == null ? request : request.header("Authorization", token);
    }

    protected static JsonObject send(Request.Builder request) throws IOException {
        return JsonParser.parseString(new OkHttpClient().newCall(request.build()).execute().body().string())
                .getAsJsonObject();
    }

    protected static JsonObject data(JsonObject answer) {
        return answer.getAsJsonObject("data");
    }

    protected static boolean success(JsonObject answer) {
        return answer.get("success").getAsBoolean();
    }
}
