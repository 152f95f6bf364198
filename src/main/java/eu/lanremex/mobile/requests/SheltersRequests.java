/*
 * Builds the request that lists shelters. getMainRequest makes a new HttpRequest from the current
 * context, set to parse JsonResponse of SheltersResponse. getAll adds the shelters URL and the
 * caller's filters.
 */
package eu.lanremex.mobile.requests;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import eu.lanremex.mobile.http.HttpRequest;
import eu.lanremex.mobile.http.JsonResponse;
import eu.lanremex.mobile.responses.SheltersResponse;
import eu.lanremex.mobile.utils.KeyValue;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SheltersRequests {

    Context context;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public SheltersRequests(Context context) {
        this.context = context;
    }

    /**
     * The caller's list goes straight to addQueryParams, so every pair in it is added as a query
     * parameter, with no checks here.
     */
    public HttpRequest getAll(ArrayList<KeyValue> queryParams) {
        HttpRequest req = this.getMainRequest();
        req.setUrl("https://www.petcare.example/api/shelters/");
        req.addQueryParams(queryParams);
        return req;
    }

    /**
     * Called once per request, so a context replaced through setContext affects only requests
     * built after the change.
     */
    protected HttpRequest getMainRequest() {
        HttpRequest req = new HttpRequest(this.getContext());
        Type responseType = new TypeToken<JsonResponse<SheltersResponse>>(){}.getType();
        req.setResponseType(responseType);
        return req;
    }
}
