package eu.lanremex.mobile.requests.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import eu.lanremex.mobile.http.Backend;
import eu.lanremex.stubs.backend.BackendServer;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import retrofit2.Call;
import retrofit2.http.GET;

public class LanreMexApiClientTest {

    interface StartService {
        @GET("version/")
        Call<JsonObject> version();

        @GET("species/")
        Call<JsonObject> species();
    }

    private BackendServer server;

    @Before
    public void setUp() throws IOException {
        server = BackendServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void clientCallsTheApiOfTheBackendTheSettingNames() throws IOException {
        Backend.setAddress(server.getAddress());
        StartService service = LanreMexApiClient.getClient().create(StartService.class);

        JsonObject version = service.version().execute().body();
        assertTrue(version.get("success").getAsBoolean());
        assertEquals(67, version.getAsJsonObject("data").get("minVersion").getAsInt());
        JsonObject species = service.species().execute().body().getAsJsonObject("data");
        assertTrue(species.getAsJsonArray("species").size() > 0);
    }
}
