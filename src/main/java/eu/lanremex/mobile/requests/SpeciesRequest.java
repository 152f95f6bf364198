/*
 * Builds the request that fetches the species list. getMainRequest supplies a new HttpRequest
 * bound to the current context and set to parse JsonResponse of SpeciesResponse. getList then adds
 * the species URL.
 */
package eu.lanremex.mobile.requests;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import eu.lanremex.mobile.http.HttpRequest;
import eu.lanremex.mobile.http.JsonResponse;
import eu.lanremex.mobile.responses.SpeciesResponse;

import java.lang.reflect.Type;

public class SpeciesRequest {
    Context context;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public SpeciesRequest(Context context) {
        this.context = context;
    }

    public HttpRequest getList() {
        HttpRequest req = this.getMainRequest();
        req.setUrl("https://www.petcare.example/api/species/");
        return req;
    }

    /**
     * Runs on every getList call, so each request is independent and uses whatever context is set
     * at that moment.
     */
    protected HttpRequest getMainRequest() {
        HttpRequest req = new HttpRequest(this.getContext());
        Type responseType = new TypeToken<JsonResponse<SpeciesResponse>>(){}.getType();
        req.setResponseType(responseType);
        return req;
    }

}
