/*
 * Loads the gift-shop products of one type from the backend and hands them to the callback as
 * GiftshopProduct objects decoded with Gson. The products live in one static list that each
 * successful response clears and refills. The caller therefore receives that shared list, which
 * the next response changes in place.
 */
package eu.lanremex.mobile.requests.volley;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import eu.lanremex.mobile.entities.GiftshopProduct;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.http.Backend;
import eu.lanremex.mobile.requests.volley.interfaces.AsyncShopObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class ShopVolleyRequests {

    /**
     * The same instance is passed to every callback, so a caller that keeps a reference sees it
     * change on the next load.
     */
    public static List<GiftshopProduct> shopObjectsList = new ArrayList<>();

    /**
     * objectType is appended to the query without encoding, so it must contain only characters
     * that are valid in a URL query.
     */
    public static void getShopObjectsByType
            (final AsyncShopObject callback, Context ctx, String objectType) {

        RequestQueue queue = Volley.newRequestQueue(ctx);

        String url = Backend.getAddress() + "/api/shop/" +
                "?sub=getShopObjectByType" +
                "&shopObjectType=" + objectType;
        String token = App.getInstance().getToken(ctx);
        Log.d("TAG245", "getShopObjectsByType: " + url);

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                response -> {
                    try {
                        // Cleared before parsing. If data.products is missing, the list stays
                        // empty and the callback is skipped. If parsing fails partway, the list
                        // keeps the items added so far and the callback is not called.
                        shopObjectsList.clear();
                        JSONArray products = response.getJSONObject("data").getJSONArray("products");
                        for (int i = 0; i < products.length(); i++) {
                            GiftshopProduct product = new Gson().fromJson(products.getJSONObject(i).toString(), GiftshopProduct.class);
                            shopObjectsList.add(product);
                        }
                        if (callback != null) {
                            callback.processData(shopObjectsList);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.d("TAG245", "onErrorResponseToTake: ");
                    }
                },
                error -> {
                    Log.d("TAG245", "onErrorResponse: ");
                    if (callback != null) {
                        // A network error gives the callback a new empty list rather than null, so
                        // a caller cannot tell it apart from a type with no products.
                        callback.processData(new ArrayList<>());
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

}
