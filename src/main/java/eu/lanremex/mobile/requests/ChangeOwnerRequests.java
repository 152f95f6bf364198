/*
 * Builds the single request of the change-of-owner endpoint: a POST carrying the form values and
 * one attached file. Its answer is read as JsonResponse<ChangeOwnerResponse>, and the caller
 * executes it.
 */
package eu.lanremex.mobile.requests;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import eu.lanremex.mobile.http.HttpRequest;
import eu.lanremex.mobile.http.JsonResponse;
import eu.lanremex.mobile.responses.ChangeOwnerResponse;
import eu.lanremex.mobile.utils.KeyUri;
import eu.lanremex.mobile.utils.KeyValue;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ChangeOwnerRequests {

    Context context;

    public ChangeOwnerRequests(Context context) {
        this.context = context;
    }

    /**
     * The free change of owner: the form's values and the document of the change.
     */
    public HttpRequest save(ArrayList<KeyValue> values, KeyUri file) {
        HttpRequest req = new HttpRequest(context);
        Type responseType = new TypeToken<JsonResponse<ChangeOwnerResponse>>(){}.getType();
        req.setResponseType(responseType);
        req.setMethod("POST");
        req.setUrl("https://www.petcare.example/api/changeowner/");
        req.addParams(values);
        // The file is added after the values, so one request carries both.
        req.addFile(file);
        return req;
    }
}
