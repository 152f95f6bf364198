/*
 * Checks with the backend whether a microchip number can be used for a transfer. The number is
 * posted as a form field, and the reply becomes a ChangeOwnerResponse for the callback. On a
 * malformed reply or a network error, notValid builds the failure answer instead, using a
 * localized message from string resources. The callback is therefore reached on the error paths as
 * well as on success.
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

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.http.Backend;
import eu.lanremex.mobile.requests.volley.interfaces.AsyncChangeOwnerObject;
import eu.lanremex.mobile.responses.ChangeOwnerResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferMicrochipVolleyRequests {

    /**
     * Holds the answer built from the latest successful parse; here it is only written and passed
     * on to the callback.
     */
    private static ChangeOwnerResponse transferValidObject;

    /**
     * Answers the caller that the chip number could not be checked, with the message to show.
     */
    private static void notValid(final AsyncChangeOwnerObject callback, String message) {
        // With a null callback nothing is built.
        if (callback != null) {
            ChangeOwnerResponse failed = new ChangeOwnerResponse();
            failed.setMessage(message);
            failed.setSaved(false);
            callback.processData(failed);
        }
    }

    /**
     * In the answer, the saved flag means the number passed the check, and message carries the
     * text to show.
     */
    public static void validChipNumber(final AsyncChangeOwnerObject callback, Context ctx, String microchip) {

        RequestQueue queue = Volley.newRequestQueue(ctx);

        String token = App.getInstance().getToken(ctx);
        String url = Backend.getAddress() + "/api/transfermicrochip/?sub=validChipNumber";
        Log.d("TAG245", "validChipNumber: " + url);
        StringRequest request = new StringRequest(
                Request.Method.POST,
                url,
                response -> {
                    try {
                        JSONObject res = new JSONObject(response);
                        // A fresh object is made for each reply, so flags from an earlier check do
                        // not carry over.
                        transferValidObject = new ChangeOwnerResponse();

                        // The three keys are checked in this order, and each later match
                        // overwrites both message and flag, so valid has the last word. For
                        // example, data {message: "x", valid: true} ends as message "Ok" and saved
                        // true. If none of the keys is present, no setter runs and the object
                        // keeps its defaults.
                        if (res.getJSONObject("data").has("translatedMsg")) {
                            transferValidObject.setMessage(res.getJSONObject("data").getString("translatedMsg"));
                            transferValidObject.setSaved(false);
                        }
                        if (res.getJSONObject("data").has("message")) {
                            transferValidObject.setMessage(res.getJSONObject("data").getString("message"));
                            transferValidObject.setSaved(false);
                        }
                        if (res.getJSONObject("data").has("valid")) {
                            transferValidObject.setMessage("Ok");
                            transferValidObject.setSaved(true);
                        }

                        if (callback != null) {
                            callback.processData(transferValidObject);
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.d("TAG245", "onErrorCatch: " + e.getMessage());
                        // A reply without a data object, or a reply that is not JSON at all, ends
                        // up here and reports the generic error string.
                        notValid(callback, ctx.getString(R.string.error));
                    }
                },
                error -> {
                    Log.d("TAG245", "onError: " + error.getMessage());
                    // Network and HTTP errors report the could-not-connect string instead.
                    notValid(callback, ctx.getString(R.string.cant_connect_to_server));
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

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                Gson gson = new Gson();

                params.put("chipNumber", microchip);

                return params;
            }
        };

        queue.add(request);
    }

}
