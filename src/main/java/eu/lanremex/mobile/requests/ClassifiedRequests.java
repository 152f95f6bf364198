package eu.lanremex.mobile.requests;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import eu.lanremex.mobile.http.HttpRequest;
import eu.lanremex.mobile.http.JsonResponse;
import eu.lanremex.mobile.responses.ClassifiedResponse;
import eu.lanremex.mobile.utils.KeyValue;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ClassifiedRequests {

    Context context;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public ClassifiedRequests(Context context) {
        this.context = context;
    }

    /**
     * Alerts of the logged-in user, or of this device when nobody is logged in.
     */
    public HttpRequest getMy() {
        HttpRequest req = this.getMainRequest();
        req.setUrl("https://www.petcare.example/api/classified/");
        req.addQueryParam(new KeyValue("sub", "my"));
        return req;
    }

    public HttpRequest getById(int id) {
        HttpRequest req = this.getMainRequest();
        // The id is an int here, while deleteById and confirmById take a long.
        req.setUrl("https://www.petcare.example/api/classified/" + id);
        return req;
    }

    /**
     * @param choice DeleteClassifiedDialog's reason (not found, found by the app, found in another way)
     */
    public HttpRequest deleteById(long id, int choice) {
        HttpRequest req = this.getMainRequest();
        req.setMethod("DELETE");
        req.setUrl("https://www.petcare.example/api/classified/" + id);
        // The reason goes in the query string, as the request is a DELETE.
        req.addQueryParam(new KeyValue("choice", String.valueOf(choice)));
        return req;
    }

    /**
     * A moderator accepts or rejects an alert.
     *
     * @param choice DeleteByModClassifiedDialog's reason of a rejection
     */
    public HttpRequest confirmById(long id, boolean accept, int choice) {
        // A PUT with sub=confirm in the query. accept ("1" or "0") and choice go in the body, and
        // choice is sent on an acceptance too.
        HttpRequest req = this.getMainRequest();
        req.setMethod("PUT");
        req.setUrl("https://www.petcare.example/api/classified/" + id);
        req.addQueryParam(new KeyValue("sub", "confirm"));
        req.addParam(new KeyValue("accept", accept ? "1" : "0"));
        req.addParam(new KeyValue("choice", String.valueOf(choice)));
        return req;
    }

    /**
     * Moderation decisions since the lastCheck the previous answer gave.
     */
    public HttpRequest getConfirmed(ArrayList<KeyValue> params) {
        HttpRequest req = this.getMainRequest();
        req.setUrl("https://www.petcare.example/api/classified/");
        req.addQueryParam(new KeyValue("sub", "confirmed"));
        // The params must carry the lastCheck of the previous answer, or the server cannot tell
        // which decisions are new.
        req.addQueryParams(params);
        return req;
    }

    /**
     * Gives this device's alerts to the logged-in user.
     */
    public HttpRequest connectWithAccount() {
        // A PUT with no body. Which device and account are joined comes only from the request
        // itself.
        HttpRequest req = this.getMainRequest();
        req.setMethod("PUT");
        req.setUrl("https://www.petcare.example/api/classified/");
        req.addQueryParam(new KeyValue("sub", "connectWithAccount"));
        return req;
    }

    protected HttpRequest getMainRequest() {
        HttpRequest req = new HttpRequest(this.getContext());
        // All classified answers, lists and single alerts alike, are parsed as
        // JsonResponse<ClassifiedResponse>.
        Type responseType = new TypeToken<JsonResponse<ClassifiedResponse>>(){}.getType();
        req.setResponseType(responseType);
        return req;
    }
}
