/*
 * Asks the API to send a verification code to an email address and reports the server's message
 * text back through a string callback. The request is enqueued. The callback returns the message
 * from the envelope's data only when the HTTP status is 2xx and the envelope reports success;
 * otherwise it gets null.
 */
package eu.lanremex.mobile.requests.retrofit.repository;

import android.content.Context;
import android.util.Log;

import eu.lanremex.mobile.http.JsonResponse;
import eu.lanremex.mobile.requests.retrofit.LanreMexApiClient;
import eu.lanremex.mobile.requests.retrofit.services.VerificationCodesService;
import eu.lanremex.mobile.requests.volley.interfaces.AsyncStringObject;
import eu.lanremex.mobile.responses.AbstractResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VerificationCodesRepository extends AbstractRepository {
    public static void sendCode(AsyncStringObject AsyncResponse, Context context, String email) {
        VerificationCodesService request = LanreMexApiClient.getClient().create(VerificationCodesService.class);

        // The email is sent as a query parameter of a GET request, so it appears in the URL that
        // is logged below.
        Call<JsonResponse<AbstractResponse>> response = request.sendEmail(getHeaders(context), email);
        Log.d("TAG245", "sendCode: " + response.request().url());

        response.enqueue(new Callback<JsonResponse<AbstractResponse>>() {
            @Override
            public void onResponse(Call<JsonResponse<AbstractResponse>> call, Response<JsonResponse<AbstractResponse>> response) {
                String result = null;
                if (response.isSuccessful()) {
                    Log.d("TAG245", "onResponse: " + response.body().toString());
                    JsonResponse<AbstractResponse> tmpResponse = response.body();
                    if (tmpResponse.isSuccess()) {
                        // Only the message string of the AbstractResponse is passed on; any other
                        // fields of the data object are dropped.
                        result = tmpResponse.getData().getMessage();
                    }
                } else {
                    Log.d("TAG245", "onNotSuccessfullResponse: " + response.raw().toString());
                }

                if (AsyncResponse != null) {
                    AsyncResponse.processData(result);
                }
            }

            @Override
            public void onFailure(Call<JsonResponse<AbstractResponse>> call, Throwable t) {
                // A transport error and a rejected request both reach the caller as null.
                Log.d("TAG245", "onFailure: " + t.getMessage());
                if (AsyncResponse != null) {
                    AsyncResponse.processData(null);
                }
            }
        });
    }
}
