/*
 * Builds HttpRequest objects for the animals endpoint without sending them. Each method starts
 * from getMainRequest, which sets the context and the expected JSON response type, then sets the
 * URL, the HTTP method and the parameters. It returns the request so the caller can attach
 * listeners and execute it. Lookups by number go through getByNumberRequest, which selects the
 * backend action with the sub query parameter.
 */
package eu.lanremex.mobile.requests;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import eu.lanremex.mobile.http.HttpRequest;
import eu.lanremex.mobile.http.JsonResponse;
import eu.lanremex.mobile.responses.AnimalsResponse;
import eu.lanremex.mobile.utils.KeyValue;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AnimalsRequests {

    /**
     * The URL ends with a slash, so appending an id gives a path such as .../animals/42.
     */
    protected static final String URL = "https://www.petcare.example/api/animals/";

    Context context;

    public Context getContext() {
        return context;
    }

    public AnimalsRequests(Context context) {
        this.context = context;
    }

    public HttpRequest getAll(ArrayList<KeyValue> filters) {
        HttpRequest req = this.getMainRequest();
        req.setUrl(URL);
        req.addQueryParams(filters);
        return req;
    }

    public HttpRequest exists(String number) {
        return this.getByNumberRequest("exists", number);
    }

    public HttpRequest getByChipOrVaccNumber(String number) {
        return this.getByNumberRequest("getByChipOrVaccNumber", number);
    }

    public HttpRequest getOrderByChipOrVaccNumber(String number) {
        return this.getByNumberRequest("getOrderByChipOrVaccNumber", number);
    }

    public HttpRequest paymentRequired(String number) {
        return this.getByNumberRequest("paymentRequired", number);
    }

    /**
     * The id goes in the path and sub=isPaid in the query, unlike the number lookups, which pass
     * the number as a query parameter.
     */
    public HttpRequest isPaid(long animalId) {
        HttpRequest req = this.getMainRequest();
        req.setUrl(URL + animalId);
        req.addQueryParam(new KeyValue("sub", "isPaid"));
        return req;
    }

    public HttpRequest save(ArrayList<KeyValue> params) {
        HttpRequest req = this.getMainRequest();
        req.setMethod("POST");
        req.setUrl(URL);
        req.addParams(params);
        return req;
    }

    public HttpRequest update(String animalId, ArrayList<KeyValue> params) {
        HttpRequest req = this.getMainRequest();
        req.setMethod("PUT");
        req.setUrl(URL + animalId);
        req.addParams(params);
        return req;
    }

    public HttpRequest updateNumber(String animalId, ArrayList<KeyValue> params) {
        // Reuses update, so this is a PUT to URL + animalId with the same params, plus
        // sub=updateNumber in the query.
        HttpRequest req = this.update(animalId, params);
        req.addQueryParam(new KeyValue("sub", "updateNumber"));
        return req;
    }

    protected HttpRequest getByNumberRequest(String sub, String number) {
        HttpRequest req = this.getMainRequest();
        req.setUrl(URL);
        req.addQueryParam(new KeyValue("sub", sub));
        req.addQueryParam(new KeyValue("number", number));
        return req;
    }

    protected HttpRequest getMainRequest() {
        HttpRequest req = new HttpRequest(this.getContext());
        // The anonymous TypeToken subclass keeps the generic type JsonResponse<AnimalsResponse> at
        // runtime, so the answer can be parsed into it.
        Type responseType = new TypeToken<JsonResponse<AnimalsResponse>>(){}.getType();
        req.setResponseType(responseType);
        return req;
    }
}
