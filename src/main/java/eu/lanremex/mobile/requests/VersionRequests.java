/*
 * Builds the request that reads the server's version information. getMainRequest makes a new
 * HttpRequest from the current context, set to parse JsonResponse of VersionResponse. version()
 * adds the URL and uses the default method.
 */
package eu.lanremex.mobile.requests;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import eu.lanremex.mobile.http.HttpRequest;
import eu.lanremex.mobile.http.JsonResponse;
import eu.lanremex.mobile.responses.VersionResponse;

import java.lang.reflect.Type;

public class VersionRequests {
    Context context;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }


    public VersionRequests(Context context) {
        this.context = context;
    }


    public HttpRequest version() {
        HttpRequest req = this.getMainRequest();
        req.setUrl("https://www.petcare.example/api/version/");
        return req;
    }

    /**
     * A new request on each call, so settings changed on one returned request never reach another.
     */
    protected HttpRequest getMainRequest() {
        HttpRequest req = new HttpRequest(this.getContext());
        Type responseType = new TypeToken<JsonResponse<VersionResponse>>(){}.getType();
        req.setResponseType(responseType);
        return req;
    }
}
