/*
 * Sends the animal-related backend calls: promo code validation, ownership check, subscription
 * renewal and microchip transfer. Each call builds a new Volley queue and reports its result
 * through the given callback once the response arrives. Each call adds the stored token as an
 * Authorization header when the token is non-empty. Parsed results are also written to the public
 * static fields, so the last answer of each kind stays readable after the callback until a later
 * response overwrites it. renewSubscription and transferMicrochip both store into the same order
 * field.
 */
package eu.lanremex.mobile.requests.volley;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import eu.lanremex.mobile.entities.Animal;
import eu.lanremex.mobile.entities.Order;
import eu.lanremex.mobile.entities.PromoCode;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.http.Backend;
import eu.lanremex.mobile.requests.volley.interfaces.AsyncBooleanObject;
import eu.lanremex.mobile.requests.volley.interfaces.AsyncBooleanPromoObject;
import eu.lanremex.mobile.requests.volley.interfaces.AsyncOrderObject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AnimalsVolleyRequests {

    /**
     * Set from data.isValid of the latest isPromoCodeValid response; false until one arrives.
     */
    public static Boolean isPromoValid = false;
    /**
     * Holds data.isOwner from the latest parsed checkIfUserIsOwner response; null until then, and
     * left unchanged when a call fails.
     */
    public static Boolean isOwner;
    /**
     * Replaced only when a response carries a non-null data.promo, so a response without one
     * leaves the promo from an earlier call in place.
     */
    public static PromoCode promoCodeStatic = null;
    /**
     * Shared by renewSubscription and transferMicrochip: set to a new Order when success is true,
     * or to null when it is false.
     */
    public static Order order;

    /**
     * Asks the backend whether promoCode applies to productID. On a parsed response the callback
     * gets the validity flag and the current promoCodeStatic. On a network error or a JSON error
     * the callback is not called, so the caller gets no answer in those cases.
     */
    public static void isPromoCodeValid
            (final AsyncBooleanPromoObject callback, Context ctx, String promoCode, Long productID) {

        RequestQueue queue = Volley.newRequestQueue(ctx);

        // The promo code is URI-encoded because it is free text placed in the query; the product
        // id is appended as is, so a null productID becomes the text "null".
        String url = Backend.getAddress() + "/api/animals/" +
                "?sub=validatePromoCode" +
                "&promoCode=" + Uri.encode(promoCode) +
                "&productId=" + productID;
        String token = App.getInstance().getToken(ctx);
        Log.d("TAG245", "isPromoCodeValid: " + url);

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                response -> {
                    try {
                        // isNull is true both for a missing key and for a JSON null, so in either
                        // case the Gson parse is skipped.
                        if (!response.getJSONObject("data").isNull("promo")) {
                            promoCodeStatic = new Gson().fromJson(String.valueOf(response.getJSONObject("data").getJSONObject("promo")), PromoCode.class);
                        }
                        // getBoolean throws if isValid is absent, which skips the callback even
                        // when the promo was already stored above.
                        isPromoValid = response.getJSONObject("data").getBoolean("isValid");
                        if (callback != null) {
                            callback.processData(isPromoValid, promoCodeStatic);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.d("TAG245", "onErrorResponseToTake: " + e.getMessage());
                    }

                },
                error -> Log.d("TAG245", "onErrorResponse: " + error.getMessage())
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The header is left out, not sent empty, when no token is stored.
                if ((token != null) && (!token.equals(""))) {
                    params.put("Authorization", token);
                }
                // Besides the token, this request sends a fixed AndroidVersionCode header with the
                // value 67.
                params.put("AndroidVersionCode", String.valueOf(67));
                return params;
            }
        };

        queue.add(request);
    }

    /**
     * Unlike the promo check, both failure paths here (network error or malformed JSON) still
     * report back by passing null to the callback. Callers must treat null as "unknown", which
     * differs from false.
     */
    public static void checkIfUserIsOwner(final AsyncBooleanObject callback, Context ctx, Integer animalID) {

        RequestQueue queue = Volley.newRequestQueue(ctx);

        String url = Backend.getAddress() + "/api/animals/" +
                "?sub=checkIfUserIsOwner" +
                "&animalId=" + animalID.toString();
        String token = App.getInstance().getToken(ctx);

        Log.d("TAG245", "checkIfUserIsOwner: " + url);

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                response -> {
                    try {
                        isOwner = response.getJSONObject("data").getBoolean("isOwner");
                        if (callback != null) {
                            callback.processData(isOwner);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.processData(null);
                        }
                        Log.d("TAG245", "onErrorResponseToTake: " + e.getMessage());
                    }

                },
                error -> {
                    if (callback != null) {
                        callback.processData(null);
                    }
                    Log.d("TAG245", "onErrorResponse: " + error.getMessage());
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                if ((token != null) && (!token.equals(""))) {
                    params.put("Authorization", token);
                }
                return params;
            }
        };

        queue.add(request);
    }

    /**
     * Renews a subscription with a PUT whose JSON body holds the animal, the subscription id and
     * the promo code. The callback receives the resulting Order, or null when the backend reports
     * failure.
     */
    public static void renewSubscription(final AsyncOrderObject callback, Context ctx, Long subscriptionId, Animal animal, String promoCode) {

        RequestQueue queue = Volley.newRequestQueue(ctx);

        // The animal id goes into the path, so animal must not be null; subscriptionId.toString()
        // below has the same requirement.
        String url = Backend.getAddress() + "/api/animals/" + animal.getId() + "?sub=renewSubscription";
        String token = App.getInstance().getToken(ctx);
        Log.d("TAG245", "renewSubscription: " + url);

        Map<String, String> map = new HashMap<>();
        // The animal is sent as a JSON-encoded string value, not as a nested object, because the
        // map holds only strings.
        map.put("animal", new Gson().toJson(animal));
        map.put("subscriptionId", subscriptionId.toString());
        map.put("promoCode", promoCode);

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.PUT,
                url,
                new JSONObject(map),
                response -> {
                    Log.d("TAG245", "renewSubscription: " + response.toString());
                    try {
                        // On success, data.orderId and data.sig fill the order; a false success
                        // yields null, so the caller can tell a rejected renewal from an accepted
                        // one. A JSON error or a network error is only logged and never reaches
                        // the callback.
                        if (response.getBoolean("success")) {
                            order = new Order();
                            order.setId(response.getJSONObject("data").getLong("orderId"));
                            order.setSig(response.getJSONObject("data").getString("sig"));
                        } else {
                            order = null;
                        }
                        if (callback != null) {
                            callback.processData(order);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                },
                error -> Log.d("TAG245", "[" + error.getMessage() + "]")
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                if ((token != null) && (!token.equals(""))) {
                    params.put("Authorization", token);
                }
                return params;
            }
        };

        queue.add(request);
    }

    /**
     * Starts a microchip transfer as a form-encoded POST whose fields come from getParams. The
     * reply is parsed by hand because StringRequest returns raw text.
     */
    public static void transferMicrochip(
            final AsyncOrderObject callback, Context ctx, Long subscriptionId, String microchip, String promoCode, String fileName, String phone) {

        RequestQueue queue = Volley.newRequestQueue(ctx);

        String token = App.getInstance().getToken(ctx);
        String url = Backend.getAddress() + "/api/animals/add?sub=transferMicrochip";
        Log.d("TAG245", "transferMicrochip: " + url);

        StringRequest request = new StringRequest(
                Request.Method.POST,
                url,
                response -> {
                    Log.d("TAG245", "transferMicrochip: " + response);
                    try {
                        // Same handling as renewSubscription: the order is filled from
                        // data.orderId and data.sig, or set to null when success is false.
                        JSONObject res = new JSONObject(response);
                        if (res.getBoolean("success")) {
                            order = new Order();
                            order.setId(res.getJSONObject("data").getLong("orderId"));
                            order.setSig(res.getJSONObject("data").getString("sig"));
                        } else {
                            order = null;
                        }
                        if (callback != null) {
                            callback.processData(order);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.d("TAG245", "JSONException: " + e.getMessage());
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
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                Gson gson = new Gson();

                params.put("subscriptionId", subscriptionId.toString());
                params.put("promoCode", promoCode);
                params.put("chipNumber", microchip);
                params.put("fileName", fileName);
                params.put("phone", phone);

                return params;
            }
        };

        queue.add(request);
    }
}
