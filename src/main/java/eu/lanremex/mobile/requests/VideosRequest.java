/*
 * Builds the request that lists videos. getMainRequest creates a new HttpRequest from the current
 * context, set to parse JsonResponse of VideosResponse. getAll only adds the videos URL, with no
 * parameters.
 */
package eu.lanremex.mobile.requests;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import eu.lanremex.mobile.http.HttpRequest;
import eu.lanremex.mobile.http.JsonResponse;
import eu.lanremex.mobile.responses.VideosResponse;

import java.lang.reflect.Type;

public class VideosRequest {
    Context context;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public VideosRequest(Context context) {
        this.context = context;
    }

    public HttpRequest getAll() {
        HttpRequest req = this.getMainRequest();
        req.setUrl("https://www.petcare.example/api/videos/");
        return req;
    }

    /**
     * Called per request, so a context changed through setContext applies only to requests built
     * later.
     */
    protected HttpRequest getMainRequest() {
        HttpRequest req = new HttpRequest(this.getContext());
        Type responseType = new TypeToken<JsonResponse<VideosResponse>>(){}.getType();
        req.setResponseType(responseType);
        return req;
    }
}
