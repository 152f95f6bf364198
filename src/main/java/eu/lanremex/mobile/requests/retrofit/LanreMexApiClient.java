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
        // The client is built again whenever Backend's address no longer matches its base URL, so
        // calls follow Backend.setAddress; otherwise the same instance is returned.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    // the callbacks touch the views: on the main thread, as Retrofit does on a phone by itself
                    .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                    .build();
        }
        return retrofit;
    }
}
