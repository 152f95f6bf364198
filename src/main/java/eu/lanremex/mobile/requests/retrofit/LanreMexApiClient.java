package eu.lanremex.mobile.requests.retrofit;

import eu.lanremex.mobile.http.Backend;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LanreMexApiClient {

    protected static Retrofit retrofit = null;

    public static Retrofit getClient() {
        String baseUrl = Backend.getAddress() + "/api/";
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
