package eu.lanremex.mobile.requests;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import eu.lanremex.mobile.http.HttpRequest;
import eu.lanremex.mobile.http.JsonResponse;
import eu.lanremex.mobile.responses.LoyalityResponse;
import eu.lanremex.mobile.utils.KeyValue;

import java.lang.reflect.Type;

/**
 * The loyalty programme: the user's referral codes and the free chips earned when someone
 * registers with one of them.
 */
public class LoyalityRequests {

    Context context;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public LoyalityRequests(Context context) {
        this.context = context;
    }

    /** How to get chips: the programme's description. */
    public HttpRequest getInfo() {
        return this.getSubRequest("info");
    }

    /** Chips already received for used codes, with their total. */
    public HttpRequest getTakenChips() {
        return this.getSubRequest("takenChips");
    }

    /** Chips earned for used codes and not received yet, with their total. */
    public HttpRequest chipsToGet() {
        return this.getSubRequest("chipsToGet");
    }

    /** Generates and stores a new referral code. */
    public HttpRequest getNewCode() {
        // Every call stores one more code, so do not repeat it on a retry.
        return this.getSubRequest("newCode");
    }

    /** The codes the user has generated. */
    public HttpRequest getUserCodes() {
        return this.getSubRequest("codes");
    }

    /**
     * All the programme's calls share one URL and differ only by sub:
     * ".../api/loyality/?sub=info".
     */
    protected HttpRequest getSubRequest(String sub) {
        HttpRequest req = this.getMainRequest();
        req.setUrl("https://www.petcare.example/api/loyality/");
        req.addQueryParam(new KeyValue("sub", sub));
        return req;
    }

    protected HttpRequest getMainRequest() {
        HttpRequest req = new HttpRequest(this.getContext());
        Type responseType = new TypeToken<JsonResponse<LoyalityResponse>>(){}.getType();
        req.setResponseType(responseType);
        return req;
    }
}
