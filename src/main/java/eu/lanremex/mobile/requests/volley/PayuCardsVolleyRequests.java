/*
 * Reads and deletes the user's saved payment cards on the backend, using a new Volley queue per
 * call and passing results to the given callback. getCards decodes the whole reply with Gson into
 * a JsonResponse wrapper. deleteCard reads its reply with org.json and sends the card to delete in
 * a request header rather than in a body. Each result is also kept in a public static field that
 * the next response of the same kind overwrites.
 */
package eu.lanremex.mobile.requests.volley;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.http.Backend;
import eu.lanremex.mobile.http.JsonResponse;
import eu.lanremex.mobile.requests.volley.interfaces.AsyncPayuCardsResponse;
import eu.lanremex.mobile.requests.volley.interfaces.AsyncStringResponse;
import eu.lanremex.mobile.responses.payu.PayuCardsResponse;
import eu.lanremex.mobile.responses.payu.entities.PayuTokens;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayuCardsVolleyRequests {

    /**
     * Last result of getCards: the decoded data on success, otherwise null.
     */
    public static PayuCardsResponse payuCardsResponse;
    /**
     * Last message from deleteCard; reset to null at the start of each response.
     */
    public static String message;

    /**
     * The callback gets the cards response, or null when the backend reports failure or the
     * request fails at network level.
     */
    public static void getCards(final AsyncPayuCardsResponse callback, Context ctx) {

        RequestQueue queue = Volley.newRequestQueue(ctx);

        String token = App.getInstance().getToken(ctx);
        String url = Backend.getAddress() + "/api/payucards/";
        Log.d("TAG245", "getCards: " + url);

        StringRequest request = new StringRequest(
                Request.Method.GET,
                url,
                response -> {
                    Log.d("TAG245", "getCards: " + response);
                    // The TypeToken keeps the generic type, so Gson builds the data as a
                    // PayuCardsResponse and the cast below holds. A reply that is not valid JSON
                    // makes Gson throw inside this listener, and the callback is not reached.
                    JsonResponse jsonResponse = new Gson().fromJson(
                            response,
                            new TypeToken<JsonResponse<PayuCardsResponse>>() {
                            }.getType());
                    // Cleared first, so a failed reply does not leave the previous call's cards in
                    // the field.
                    payuCardsResponse = null;
                    if (jsonResponse.isSuccess()) {
                        payuCardsResponse = (PayuCardsResponse) jsonResponse.getData();
                    }
                    if (callback != null) {
                        callback.processData(payuCardsResponse);
                    }
                },
                error -> {
                    Log.d("TAG245", "onError: " + error.getMessage());
                    if (callback != null) {
                        callback.processData(null);
                    }
                }
        ) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                if ((token != null) && (!token.equals(""))) {
                    params.put("Authorization", token);
                }
                params.put("AndroidVersionCode", String.valueOf(67));
                return params;
            }
        };

        queue.add(request);
    }

    /**
     * Deletes the card given by its masked number, expiration month and expiration year. The
     * callback gets the server's data.msg text, or null when success is false, msg is absent or
     * the reply is not valid JSON. Network errors are only logged.
     */
    public static void deleteCard(final AsyncStringResponse callback, Context ctx, PayuTokens cardForDeletion) {

        RequestQueue queue = Volley.newRequestQueue(ctx);

        String token = App.getInstance().getToken(ctx);
        String url = Backend.getAddress() + "/api/payucards/";
        Log.d("TAG245", "deleteCard: " + url);

        StringRequest request = new StringRequest(
                Request.Method.DELETE,
                url,
                response -> {
                    // Reset before parsing so each response reports its own message, never one
                    // left by an earlier deletion.
                    message = null;
                    try {
                        Log.d("TAG245", "deleteCard: " + response);
                        JSONObject responseObject = new JSONObject(response);
                        if (responseObject.getBoolean("success")) {
                            if (responseObject.getJSONObject("data").has("msg")) {
                                message = responseObject.getJSONObject("data").getString("msg");
                            }
                        }
                        if (callback != null) {
                            callback.processData(message);
                        }
                    } catch (JSONException e) {
                        // On a parse failure the callback still runs. message is assigned only as
                        // the last parsing step, so it is null here and the callback receives
                        // null.
                        Log.d("TAG245", "deleteCard: " + e.getMessage());
                        if (callback != null) {
                            callback.processData(message);
                        }
                    }
                },
                error -> Log.d("TAG245", "onError: " + error.getMessage())
        ) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                if ((token != null) && (!token.equals(""))) {
                    params.put("Authorization", token);
                }

                // The card to delete is identified through the Content-Value header
                Gson gson = new Gson();
                JsonObject object = new JsonObject();
                object.addProperty("maskedNumber", cardForDeletion.getCardNumberMasked());
                // The month is sent as a JSON number through Integer.valueOf; the year is sent as
                // the getter returns it.
                object.addProperty("expirationMonth", Integer.valueOf(cardForDeletion.getCardExpirationMonth()));
                object.addProperty("expirationYear", cardForDeletion.getCardExpirationYear());

                params.put("Content-Value", gson.toJson(object));
                return params;
            }
        };

        queue.add(request);
    }

}
