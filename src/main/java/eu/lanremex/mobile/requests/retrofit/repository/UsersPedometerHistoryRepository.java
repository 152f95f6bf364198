/*
 * Wraps three pedometer-history endpoints as asynchronous calls that report to an AsyncResponse
 * listener. Each method follows the same path: it builds the service from the API client, attaches
 * the headers from getHeaders, enqueues the call and unwraps the JsonResponse envelope in the
 * callback. The listener gets the data object only when the HTTP status is 2xx and the envelope's
 * isSuccess flag is true. Every other outcome delivers null, including a network failure. Each
 * method passes its own response type through the same processData, so a listener that is passed
 * to more than one method has to tell the types apart itself.
 */
package eu.lanremex.mobile.requests.retrofit.repository;

import android.content.Context;
import android.util.Log;

import eu.lanremex.mobile.http.JsonResponse;
import eu.lanremex.mobile.requests.retrofit.LanreMexApiClient;
import eu.lanremex.mobile.requests.retrofit.body.UsersPedometerHistoryBody;
import eu.lanremex.mobile.requests.retrofit.interfaces.AsyncResponse;
import eu.lanremex.mobile.requests.retrofit.services.UsersPedometerHistoryService;
import eu.lanremex.mobile.responses.CheckLimitResponse;
import eu.lanremex.mobile.responses.DailyAmountResponse;
import eu.lanremex.mobile.responses.FundraisingTargetResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UsersPedometerHistoryRepository extends AbstractRepository {
    /**
     * Posts body to users-pedometer-history/ and passes the FundraisingTargetResponse that the
     * server returns to the listener.
     */
    public static void sendUserPedometerHistory(AsyncResponse AsyncResponse, Context context, UsersPedometerHistoryBody body) {
        UsersPedometerHistoryService request = LanreMexApiClient.getClient().create(UsersPedometerHistoryService.class);
        Call<JsonResponse<FundraisingTargetResponse>> response = request.sendUserPedometerHistory(getHeaders(context), body);
        Log.d("TAG245", "sendUserPedometerHistory: " + response.request().url());

        // The anonymous callback captures the AsyncResponse parameter, which must stay effectively
        // final for the callback to use it.
        response.enqueue(new Callback<JsonResponse<FundraisingTargetResponse>>() {
            @Override
            public void onResponse(Call<JsonResponse<FundraisingTargetResponse>> call, Response<JsonResponse<FundraisingTargetResponse>> response) {
                FundraisingTargetResponse result = null;
                // Two checks gate the result: the HTTP status must be 200 to 299 here, and the
                // envelope's own isSuccess flag is checked below. A 200 reply whose envelope
                // reports failure still yields null.
                if (response.isSuccessful()) {
                    Log.d("TAG245", "onResponse: " + response.body().toString());
                    JsonResponse<FundraisingTargetResponse> tmpResponse = response.body();
                    if (tmpResponse.isSuccess()) {
                        result = tmpResponse.getData();
                        Log.d("TAG245", "onResponse: " + result.toString());
                    }
                } else {
                    Log.d("TAG245", "onNotSuccessfullResponse: " + response.raw().toString());
                }

                // The listener is called exactly once per reply, with the data or with null, and
                // it is skipped entirely when the listener is null.
                if (AsyncResponse != null) {
                    AsyncResponse.processData(result);
                }
            }

            // Reached when no HTTP response was obtained, for example on a timeout or when the
            // converter could not parse the body. The listener gets null, just as it does for a
            // rejected reply.
            @Override
            public void onFailure(Call<JsonResponse<FundraisingTargetResponse>> call, Throwable t) {
                Log.d("TAG245", "onFailure: " + t.getMessage());
                if (AsyncResponse != null) {
                    AsyncResponse.processData(null);
                }
            }
        });
    }

    /**
     * Reads the daily amount with a GET that sends only headers. The listener receives either a
     * DailyAmountResponse or null.
     */
    public static void getDailyAmount(AsyncResponse AsyncResponse, Context context) {
        UsersPedometerHistoryService request = LanreMexApiClient.getClient().create(UsersPedometerHistoryService.class);
        Call<JsonResponse<DailyAmountResponse>> response = request.getDailyAmount(getHeaders(context));
        Log.d("TAG245", "getDailyAmount: " + response.request().url());

        response.enqueue(new Callback<JsonResponse<DailyAmountResponse>>() {
            @Override
            public void onResponse(Call<JsonResponse<DailyAmountResponse>> call, Response<JsonResponse<DailyAmountResponse>> response) {
                DailyAmountResponse result = null;
                if (response.isSuccessful()) {
                    Log.d("TAG245", "onResponse: " + response.body().toString());
                    JsonResponse<DailyAmountResponse> tmpResponse = response.body();
                    // As in sendUserPedometerHistory, a 2xx reply still yields null unless the
                    // envelope reports success.
                    if (tmpResponse.isSuccess()) {
                        result = tmpResponse.getData();
                        Log.d("TAG245", "onResponse: " + result.toString());
                    }
                } else {
                    Log.d("TAG245", "onNotSuccessfullResponse: " + response.raw().toString());
                }

                if (AsyncResponse != null) {
                    AsyncResponse.processData(result);
                }
            }

            @Override
            public void onFailure(Call<JsonResponse<DailyAmountResponse>> call, Throwable t) {
                Log.d("TAG245", "onFailure: " + t.getMessage());
                if (AsyncResponse != null) {
                    AsyncResponse.processData(null);
                }
            }
        });
    }

    /**
     * Asks the server for the limit state at users-pedometer-history/checkLimit. Callers must
     * handle null as well as a CheckLimitResponse.
     */
    public static void checkLimit(AsyncResponse AsyncResponse, Context context) {
        UsersPedometerHistoryService request = LanreMexApiClient.getClient().create(UsersPedometerHistoryService.class);
        Call<JsonResponse<CheckLimitResponse>> response = request.checkLimit(getHeaders(context));
        Log.d("TAG245", "checkLimit: " + response.request().url());

        response.enqueue(new Callback<JsonResponse<CheckLimitResponse>>() {
            @Override
            public void onResponse(Call<JsonResponse<CheckLimitResponse>> call, Response<JsonResponse<CheckLimitResponse>> response) {
                CheckLimitResponse result = null;
                if (response.isSuccessful()) {
                    Log.d("TAG245", "onResponse: " + response.body().toString());
                    JsonResponse<CheckLimitResponse> tmpResponse = response.body();
                    if (tmpResponse.isSuccess()) {
                        result = tmpResponse.getData();
                        Log.d("TAG245", "onResponse: " + result.toString());
                    }
                } else {
                    Log.d("TAG245", "onNotSuccessfullResponse: " + response.raw().toString());
                }

                if (AsyncResponse != null) {
                    AsyncResponse.processData(result);
                }
            }

            // Transport errors end here; the caller sees the same null as for a failed check.
            @Override
            public void onFailure(Call<JsonResponse<CheckLimitResponse>> call, Throwable t) {
                Log.d("TAG245", "onFailure: " + t.getMessage());
                if (AsyncResponse != null) {
                    AsyncResponse.processData(null);
                }
            }
        });
    }
}
