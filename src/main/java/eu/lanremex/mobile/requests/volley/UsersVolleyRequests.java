/*
 * Asks the backend two yes/no questions about the current user, read from data.isFree and
 * data.isFreeTransfer, and passes each answer to the callback. Both calls write one shared static
 * field, which holds whichever answer arrived last. On a network error, or a reply without the
 * expected data keys, only a log entry is written and the callback is not called, so callers must
 * not wait for it.
 */
package eu.lanremex.mobile.requests.volley;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.http.Backend;
import eu.lanremex.mobile.requests.volley.interfaces.AsyncBooleanObject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UsersVolleyRequests {

    /**
     * Written by both isFree and isFreeTransfer, so reading it alone cannot tell which question it
     * answers.
     */
    private static Boolean isFree;

    /**
     * Uses JsonObjectRequest, so Volley parses the body; the callback receives data.isFree.
     */
    public static void isFree(final AsyncBooleanObject callback, Context ctx) {

        RequestQueue queue = Volley.newRequestQueue(ctx);

        String token = App.getInstance().getToken(ctx);
        String url = Backend.getAddress() + "/api/users/?sub=isFree";
        Log.d("TAG245", "isFree: " + url);
        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(
                Request.Method.GET, url, null,
                response -> {
                    Log.d("TAG245", "isFree: " + response.toString());

                    try {
                        // getBoolean also accepts the strings "true" and "false"; any other value,
                        // or a missing key, throws and skips the callback.
                        isFree = response.getJSONObject("data").getBoolean("isFree");
                        if (callback != null) {
                            callback.processData(isFree);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.d("TAG245", "jsonError: " + e.getMessage());
                    }
                },
                error -> Log.d("TAG245", "onErrorResponseIsFree: " + error.getMessage())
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

        queue.add(jsonObjRequest);
    }

    /**
     * Same shape as isFree, but fetched as a StringRequest and parsed by hand; the answer comes
     * from data.isFreeTransfer.
     */
    public static void isFreeTransfer(final AsyncBooleanObject callback, Context ctx) {

        RequestQueue queue = Volley.newRequestQueue(ctx);

        String token = App.getInstance().getToken(ctx);
        String url = Backend.getAddress() + "/api/users/?sub=isFreeTransfer";
        Log.d("TAG245", "isFreeTransfer: " + url);

        StringRequest request = new StringRequest(
                Request.Method.GET,
                url,
                response -> {
                    try {
                        JSONObject res = new JSONObject(response);
                        isFree = res.getJSONObject("data").getBoolean("isFreeTransfer");
                        if (callback != null) {
                            callback.processData(isFree);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.d("TAG245", "isFreeTransfer: " + e.getMessage());
                    }
                },
                error -> Log.d("TAG245", "onResponse: " + error.getMessage())
        ) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                if ((token != null) && (!token.equals(""))) {
                    params.put("Authorization", token);
                }
                // Unlike isFree, this call also sends the fixed AndroidVersionCode header.
                params.put("AndroidVersionCode", String.valueOf(67));
                return params;
            }
        };

        queue.add(request);
    }

}
