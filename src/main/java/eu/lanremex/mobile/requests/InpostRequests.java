/*
 * Builds, without sending, one request for the parcel lockers near a point; its answer is read as
 * JsonResponse<InpostResponse>, and the caller sets listeners and executes it.
 */
package eu.lanremex.mobile.requests;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import eu.lanremex.mobile.http.HttpRequest;
import eu.lanremex.mobile.http.JsonResponse;
import eu.lanremex.mobile.responses.InpostResponse;
import eu.lanremex.mobile.utils.KeyValue;

import java.lang.reflect.Type;

public class InpostRequests {

    Context context;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public InpostRequests(Context context) {
        this.context = context;
    }

    /**
     * InPost parcel lockers nearest to a point.
     *
     * @param relativePoint "latitude,longitude"
     */
    public HttpRequest getLockersInArea(String relativePoint) {
        HttpRequest req = new HttpRequest(this.getContext());
        Type responseType = new TypeToken<JsonResponse<InpostResponse>>(){}.getType();
        req.setResponseType(responseType);
        req.setUrl("https://www.petcare.example/api/inpost/");
        // The point is passed as one string in relative_point, for example "52.23,21.01"; the
        // caller must format it as latitude,longitude because nothing here checks it.
        req.addQueryParam(new KeyValue("relative_point", relativePoint));
        return req;
    }
}
