/*
 * Three static requests to FundraisingTargetService: the full target list, one target chosen by
 * slug, and the list of completed targets. Each builds the service from LanreMexApiClient with the
 * headers from getHeaders, logs the URL and enqueues the call asynchronously. The callback unwraps
 * and logs the JsonResponse data only when the HTTP status and the envelope's success flag are
 * both positive. In every other case it passes null to the AsyncResponse listener, and that
 * listener may itself be null.
 */
package eu.lanremex.mobile.requests.retrofit.repository;

import android.content.Context;
import android.util.Log;

import eu.lanremex.mobile.http.JsonResponse;
import eu.lanremex.mobile.requests.retrofit.LanreMexApiClient;
import eu.lanremex.mobile.requests.retrofit.interfaces.AsyncResponse;
import eu.lanremex.mobile.requests.retrofit.services.FundraisingTargetService;
import eu.lanremex.mobile.responses.FundraisingTargetListResponse;
import eu.lanremex.mobile.responses.FundraisingTargetResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FundraisingTargetRepository extends AbstractRepository {

    /**
     * Fetches all targets; the listener receives a FundraisingTargetListResponse on success, and
     * null after an HTTP error, an unsuccessful envelope or a network failure.
     */
    public static void getList(AsyncResponse listener, Context appContext) {
        FundraisingTargetService service = LanreMexApiClient.getClient()
                .create(FundraisingTargetService.class);
        Call<JsonResponse<FundraisingTargetListResponse>> call = service.getList(getHeaders(appContext));
        Log.d("TAG245", "getList: " + call.request().url());

        call.enqueue(new Callback<JsonResponse<FundraisingTargetListResponse>>() {
            @Override
            public void onResponse(Call<JsonResponse<FundraisingTargetListResponse>> call, Response<JsonResponse<FundraisingTargetListResponse>> response) {
                // Null by default, so every path that skips the success branch reports null.
                FundraisingTargetListResponse targetsListResponse = null;
                if (response.isSuccessful()) {
                    Log.d("TAG245", "onResponse: " + response.body().toString());
                    JsonResponse<FundraisingTargetListResponse> jsonResponse = response.body();
                    if (jsonResponse.isSuccess()) {
                        targetsListResponse = jsonResponse.getData();
                        // The unwrapped data is logged again on its own, after the full envelope
                        // was logged above.
                        Log.d("TAG245", "onResponse: " + targetsListResponse.toString());
                    }
                } else {
                    Log.d("TAG245", "onNotSuccessfullResponse: " + response.raw().toString());
                }
                // Retrofit invokes exactly one of onResponse or onFailure per call, so the
                // listener is called once per request.
                if (null != listener) {
                    listener.processData(targetsListResponse);
                }
            }

            // Network and processing errors end here and are reported as null, the same value that
            // an unsuccessful response gives.
            @Override
            public void onFailure(Call<JsonResponse<FundraisingTargetListResponse>> call, Throwable t) {
                Log.d("TAG245", "onFailure: " + t.getMessage());
                if (null != listener) {
                    listener.processData(null);
                }
            }
        });
    }

    /**
     * Fetches one target by its slug; FundraisingTargetService.getTarget places the slug in the
     * request, together with the headers.
     */
    public static void getOne(AsyncResponse listener, Context appContext, String slug) {
        FundraisingTargetService service = LanreMexApiClient.getClient()
                .create(FundraisingTargetService.class);
        // Headers are built here, from the token, device id and referrer held at this moment.
        Call<JsonResponse<FundraisingTargetResponse>> call = service.getTarget(getHeaders(appContext), slug);
        Log.d("TAG245", "getList: " + call.request().url());

        call.enqueue(new Callback<JsonResponse<FundraisingTargetResponse>>() {
            @Override
            public void onResponse(Call<JsonResponse<FundraisingTargetResponse>> call, Response<JsonResponse<FundraisingTargetResponse>> response) {
                FundraisingTargetResponse targetResponse = null;
                if (response.isSuccessful()) {
                    Log.d("TAG245", "onResponse: " + response.body().toString());
                    JsonResponse<FundraisingTargetResponse> jsonResponse = response.body();
                    // Only an envelope marked as successful yields a FundraisingTargetResponse;
                    // otherwise the listener gets null and cannot tell why.
                    if (jsonResponse.isSuccess()) {
                        targetResponse = jsonResponse.getData();
                        Log.d("TAG245", "onResponse: " + targetResponse.toString());
                    }
                } else {
                    Log.d("TAG245", "onNotSuccessfullResponse: " + response.raw().toString());
                }
                if (null != listener) {
                    listener.processData(targetResponse);
                }
            }

            @Override
            public void onFailure(Call<JsonResponse<FundraisingTargetResponse>> call, Throwable t) {
                // Only the throwable's message is logged, not its stack trace.
                Log.d("TAG245", "onFailure: " + t.getMessage());
                if (null != listener) {
                    listener.processData(null);
                }
            }
        });
    }

    /**
     * Same flow as getList, but through service.getCompletedList, so the listener receives the
     * same FundraisingTargetListResponse type.
     */
    public static void getCompletedList(AsyncResponse listener, Context appContext) {
        FundraisingTargetService service = LanreMexApiClient.getClient()
                .create(FundraisingTargetService.class);
        Call<JsonResponse<FundraisingTargetListResponse>> call = service.getCompletedList(getHeaders(appContext));
        Log.d("TAG245", "getCompletedList: " + call.request().url());

        call.enqueue(new Callback<JsonResponse<FundraisingTargetListResponse>>() {
            @Override
            public void onResponse(Call<JsonResponse<FundraisingTargetListResponse>> call, Response<JsonResponse<FundraisingTargetListResponse>> response) {
                FundraisingTargetListResponse targetsListResponse = null;
                if (response.isSuccessful()) {
                    Log.d("TAG245", "onResponse: " + response.body().toString());
                    JsonResponse<FundraisingTargetListResponse> jsonResponse = response.body();
                    if (jsonResponse.isSuccess()) {
                        targetsListResponse = jsonResponse.getData();
                        Log.d("TAG245", "onResponse: " + targetsListResponse.toString());
                    }
                } else {
                    Log.d("TAG245", "onNotSuccessfullResponse: " + response.raw().toString());
                }
                // When the listener is null, the fetched list is discarded.
                if (null != listener) {
                    listener.processData(targetsListResponse);
                }
            }

            @Override
            public void onFailure(Call<JsonResponse<FundraisingTargetListResponse>> call, Throwable t) {
                Log.d("TAG245", "onFailure: " + t.getMessage());
                if (null != listener) {
                    listener.processData(null);
                }
            }
        });
    }
}
