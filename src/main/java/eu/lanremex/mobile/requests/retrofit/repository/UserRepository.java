/*
 * Fetches the current user's details from the API and hands them to a listener supplied by the
 * caller. A Retrofit service is built for each call, then the request is enqueued. The callback
 * turns every outcome into either the UserDetails payload or null, so the listener cannot tell a
 * network failure from a rejected or non-2xx reply.
 */
package eu.lanremex.mobile.requests.retrofit.repository;

import android.content.Context;
import android.util.Log;

import eu.lanremex.mobile.entities.UserDetails;
import eu.lanremex.mobile.http.JsonResponse;
import eu.lanremex.mobile.requests.retrofit.LanreMexApiClient;
import eu.lanremex.mobile.requests.retrofit.interfaces.AsyncUserDetailsResponse;
import eu.lanremex.mobile.requests.retrofit.services.UserService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserRepository extends AbstractRepository {
    public static void getUserDetails(AsyncUserDetailsResponse AsyncUserDetailsResponse, Context context) {
        UserService request = LanreMexApiClient.getClient().create(UserService.class);

        // The literal "getUserDetails" is sent as the sub query parameter, which gives a URL of
        // the form users/?sub=getUserDetails relative to the client's base URL.
        Call<JsonResponse<UserDetails>> response = request.getUserDetails(getHeaders(context), "getUserDetails");

        Log.d("TAG245", "getUserDetails: " + response.request().url());

        // enqueue returns at once and one of the two callbacks runs later, so getUserDetails
        // itself never returns data.
        response.enqueue(new Callback<JsonResponse<UserDetails>>() {
            @Override
            public void onResponse(Call<JsonResponse<UserDetails>> call, Response<JsonResponse<UserDetails>> response) {
                UserDetails result = null;
                // isSuccessful covers HTTP codes 200 to 299; a 404 or a 500 goes to the else
                // branch and result stays null.
                if (response.isSuccessful()) {
                    Log.d("TAG245", "onResponse: " + response.body().toString());
                    JsonResponse<UserDetails> tmpResponse = response.body();
                    if (tmpResponse.isSuccess()) {
                        result = tmpResponse.getData();
                    }
                } else {
                    Log.d("TAG245", "onNotSuccessfullResponse: " + response.raw().toString());
                }

                // The listener is optional; when it is null the reply is only logged.
                if (AsyncUserDetailsResponse != null) {
                    AsyncUserDetailsResponse.processData(result);
                }
            }

            @Override
            public void onFailure(Call<JsonResponse<UserDetails>> call, Throwable t) {
                Log.d("TAG245", "onFailure: " + t.getMessage());
                if (AsyncUserDetailsResponse != null) {
                    AsyncUserDetailsResponse.processData(null);
                }
            }
        });
    }

}
