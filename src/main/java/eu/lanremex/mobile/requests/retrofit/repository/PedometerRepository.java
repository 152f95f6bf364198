/*
 * Three static requests to PedometerService: the target list with its history, the info needed to
 * add a target, and the add action itself. Each builds the service with the headers from
 * getHeaders, logs the URL and enqueues the call. It reports through an AsyncResponse listener,
 * which may be null. Data is unwrapped only from a successful HTTP status with a successful
 * envelope. getList differs from the other two: when the envelope reports failure it substitutes
 * an empty result, while the other two return null.
 */
package eu.lanremex.mobile.requests.retrofit.repository;

import android.content.Context;
import android.util.Log;

import eu.lanremex.mobile.http.JsonResponse;
import eu.lanremex.mobile.requests.retrofit.LanreMexApiClient;
import eu.lanremex.mobile.requests.retrofit.interfaces.AsyncResponse;
import eu.lanremex.mobile.requests.retrofit.services.PedometerService;
import eu.lanremex.mobile.responses.AbstractResponse;
import eu.lanremex.mobile.responses.AddInfoTargetResponse;
import eu.lanremex.mobile.responses.PedometerTargetListResponse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PedometerRepository extends AbstractRepository {

    /**
     * The listener receives one of three values: the server's data, an empty
     * PedometerTargetListResponse when the envelope reports failure, or null after an HTTP error
     * or network failure.
     */
    public static void getList(AsyncResponse listener, Context appContext) {
        PedometerService service = LanreMexApiClient.getClient()
                .create(PedometerService.class);
        Call<JsonResponse<PedometerTargetListResponse>> call = service.getList(getHeaders(appContext));
        Log.d("TAG245", "getList: " + call.request().url());

        call.enqueue(new Callback<JsonResponse<PedometerTargetListResponse>>() {
            @Override
            public void onResponse(Call<JsonResponse<PedometerTargetListResponse>> call, Response<JsonResponse<PedometerTargetListResponse>> response) {
                PedometerTargetListResponse targetsListResponse = null;
                if (response.isSuccessful()) {
                    Log.d("TAG245", "onResponse: " + response.body().toString());
                    JsonResponse<PedometerTargetListResponse> jsonResponse = response.body();
                    if (jsonResponse.isSuccess()) {
                        targetsListResponse = jsonResponse.getData();
                    } else {
                        targetsListResponse = new PedometerTargetListResponse();
                        targetsListResponse.setCurrentTarget(null);
                        targetsListResponse.setHistory(new ArrayList<>());
                    }
                } else {
                    // Non-2xx statuses skip the empty fallback, so targetsListResponse stays null
                    // here.
                    Log.d("TAG245", "onNotSuccessfullResponse: " + response.raw().toString());
                }
                if (null != listener) {
                    listener.processData(targetsListResponse);
                }
            }

            @Override
            public void onFailure(Call<JsonResponse<PedometerTargetListResponse>> call, Throwable t) {
                // Unlike an unsuccessful envelope, a transport failure in getList gives null
                // rather than the empty fallback.
                Log.d("TAG245", "onFailure: " + t.getMessage());
                if (null != listener) {
                    listener.processData(null);
                }
            }
        });
    }

    /**
     * Fetches the info for adding a target; unlike getList it has no empty fallback, so an
     * unsuccessful envelope reaches the listener as null.
     */
    public static void getAddTargetInfo(AsyncResponse listener, Context appContext) {
        PedometerService service = LanreMexApiClient.getClient()
                .create(PedometerService.class);
        // The headers are the only argument, built here from the current token, device id and
        // referrer.
        Call<JsonResponse<AddInfoTargetResponse>> call = service.getAddTargetInfo(getHeaders(appContext));
        Log.d("TAG245", "getAddTargetInfo: " + call.request().url());

        call.enqueue(new Callback<JsonResponse<AddInfoTargetResponse>>() {
            @Override
            public void onResponse(Call<JsonResponse<AddInfoTargetResponse>> call, Response<JsonResponse<AddInfoTargetResponse>> response) {
                AddInfoTargetResponse addInfoTargetResponse = null;
                if (response.isSuccessful()) {
                    Log.d("TAG245", "onResponse: " + response.body().toString());
                    JsonResponse<AddInfoTargetResponse> jsonResponse = response.body();
                    if (jsonResponse.isSuccess()) {
                        addInfoTargetResponse = jsonResponse.getData();
                    }
                } else {
                    Log.d("TAG245", "onNotSuccessfullResponse: " + response.raw().toString());
                }
                if (null != listener) {
                    listener.processData(addInfoTargetResponse);
                }
            }

            @Override
            public void onFailure(Call<JsonResponse<AddInfoTargetResponse>> call, Throwable t) {
                Log.d("TAG245", "onFailure: " + t.getMessage());
                if (null != listener) {
                    listener.processData(null);
                }
            }
        });
    }

    /**
     * Passes only the headers to service.add; the listener gets the AbstractResponse data, or null
     * on an HTTP error, an unsuccessful envelope or a network failure.
     */
    public static void add(AsyncResponse listener, Context appContext) {
        PedometerService service = LanreMexApiClient.getClient()
                .create(PedometerService.class);
        Call<JsonResponse<AbstractResponse>> call = service.add(getHeaders(appContext));
        Log.d("TAG245", "add: " + call.request().url());

        call.enqueue(new Callback<JsonResponse<AbstractResponse>>() {
            @Override
            public void onResponse(Call<JsonResponse<AbstractResponse>> call, Response<JsonResponse<AbstractResponse>> response) {
                AbstractResponse data = null;
                if (response.isSuccessful()) {
                    Log.d("TAG245", "onResponse: " + response.body().toString());
                    JsonResponse<AbstractResponse> jsonResponse = response.body();
                    // Success depends on the envelope's flag, not just on the 2xx status.
                    if (jsonResponse.isSuccess()) {
                        data = jsonResponse.getData();
                    }
                } else {
                    Log.d("TAG245", "onNotSuccessfullResponse: " + response.raw().toString());
                }
                if (null != listener) {
                    listener.processData(data);
                }
            }

            @Override
            public void onFailure(Call<JsonResponse<AbstractResponse>> call, Throwable t) {
                // A network or processing error reports null, which the listener cannot tell apart
                // from a rejected add.
                Log.d("TAG245", "onFailure: " + t.getMessage());
                if (null != listener) {
                    listener.processData(null);
                }
            }
        });
    }
}
