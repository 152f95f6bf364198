package eu.lanremex.mobile.requests.retrofit;

import android.os.Handler;
import android.os.Looper;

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
                    // answers on the main thread, as Retrofit does by itself only on an Android VM
                    .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                    .build();
        }
        return retrofit;
    }
}
