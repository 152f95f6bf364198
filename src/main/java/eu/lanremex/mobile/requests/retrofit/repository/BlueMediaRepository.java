/*
 * Four static calls to BlueMediaService: fetch a bank list, start a bank operation, check a status
 * by order id, and save animal data, each reporting back through an AsyncResponse. Every method
 * builds the service from LanreMexApiClient, attaches the headers from getHeaders, logs the
 * request URL and enqueues the call so it runs asynchronously. All callbacks share one rule. The
 * listener gets the unwrapped data only when the HTTP status is successful and the JsonResponse
 * envelope reports success, and null in every other case, including a transport failure.
 */
package eu.lanremex.mobile.requests.retrofit.repository;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonObject;

import eu.lanremex.mobile.http.JsonResponse;
import eu.lanremex.mobile.requests.retrofit.LanreMexApiClient;
import eu.lanremex.mobile.requests.retrofit.interfaces.AsyncResponse;
import eu.lanremex.mobile.requests.retrofit.services.BlueMediaService;
import eu.lanremex.mobile.responses.AnimalEmailResponse;
import eu.lanremex.mobile.responses.BankInitiateResponse;
import eu.lanremex.mobile.responses.BankListResponse;
import eu.lanremex.mobile.responses.CheckVerificationStatusResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BlueMediaRepository extends AbstractRepository {

    /**
     * Requests the bank list; the caller cannot tell an HTTP error, an unsuccessful envelope or a
     * network failure apart, since each one ends in processData(null).
     */
    public static void bankList(AsyncResponse listener, Context appContext) {
        BlueMediaService service = LanreMexApiClient.getClient()
                .create(BlueMediaService.class);
        // Headers are read at this point, so a token stored after this line is not sent with this
        // request.
        Call<JsonResponse<BankListResponse>> call = service.getBankList(getHeaders(appContext));
        Log.d("TAG245", "bankList: " + call.request().url());

        call.enqueue(new Callback<JsonResponse<BankListResponse>>() {
            @Override
            public void onResponse(Call<JsonResponse<BankListResponse>> call, Response<JsonResponse<BankListResponse>> response) {
                // Starts as null so that any path which never reaches getData still reports null
                // to the listener.
                BankListResponse bankListResponse = null;
                if (response.isSuccessful()) {
                    Log.d("TAG245", "onResponse: " + response.body().toString());
                    JsonResponse<BankListResponse> jsonResponse = response.body();
                    // A 2xx status alone is not enough: the envelope's own success flag must also
                    // be set before its data is taken.
                    if (jsonResponse.isSuccess()) {
                        bankListResponse = jsonResponse.getData();
                    }
                } else {
                    Log.d("TAG245", "onNotSuccessfullResponse: " + response.raw().toString());
                }
                // A null listener is allowed; the request still runs, but its result is dropped.
                if (null != listener) {
                    listener.processData(bankListResponse);
                }
            }

            // Retrofit calls this for network errors or when the response cannot be processed; the
            // listener gets null, the same as for an unsuccessful response.
            @Override
            public void onFailure(Call<JsonResponse<BankListResponse>> call, Throwable t) {
                Log.d("TAG245", "onFailure: " + t.getMessage());
                if (null != listener) {
                    listener.processData(null);
                }
            }
        });
    }

    /**
     * Sends the caller's JsonObject as the request body and hands back the BankInitiateResponse
     * data under the same success and null rules as bankList.
     */
    public static void initiate(AsyncResponse listener, Context appContext, JsonObject requestBody) {
        BlueMediaService service = LanreMexApiClient.getClient()
                .create(BlueMediaService.class);
        // Creating the request here also resolves the full URL against the client's base URL, and
        // the next line logs it under the TAG245 tag.
        Call<JsonResponse<BankInitiateResponse>> call = service.initiate(getHeaders(appContext), requestBody);
        Log.d("TAG245", "initiate: " + call.request().url());

        call.enqueue(new Callback<JsonResponse<BankInitiateResponse>>() {
            @Override
            public void onResponse(Call<JsonResponse<BankInitiateResponse>> call, Response<JsonResponse<BankInitiateResponse>> response) {
                BankInitiateResponse initiateResponse = null;
                if (response.isSuccessful()) {
                    Log.d("TAG245", "onResponse: " + response.body().toString());
                    JsonResponse<BankInitiateResponse> jsonResponse = response.body();
                    if (jsonResponse.isSuccess()) {
                        initiateResponse = jsonResponse.getData();
                    }
                } else {
                    Log.d("TAG245", "onNotSuccessfullResponse: " + response.raw().toString());
                }
                if (null != listener) {
                    listener.processData(initiateResponse);
                }
            }

            @Override
            public void onFailure(Call<JsonResponse<BankInitiateResponse>> call, Throwable t) {
                Log.d("TAG245", "onFailure: " + t.getMessage());
                if (null != listener) {
                    listener.processData(null);
                }
            }
        });
    }

    /**
     * Checks a status for the given order id; BlueMediaService.checkStatus decides where orderId
     * is placed in the request.
     */
    public static void checkStatus(AsyncResponse listener, Context appContext, String orderId) {
        BlueMediaService service = LanreMexApiClient.getClient()
                .create(BlueMediaService.class);
        Call<JsonResponse<CheckVerificationStatusResponse>> call = service.checkStatus(getHeaders(appContext), orderId);
        Log.d("TAG245", "checkStatus: " + call.request().url());

        call.enqueue(new Callback<JsonResponse<CheckVerificationStatusResponse>>() {
            @Override
            public void onResponse(Call<JsonResponse<CheckVerificationStatusResponse>> call, Response<JsonResponse<CheckVerificationStatusResponse>> response) {
                CheckVerificationStatusResponse statusResponse = null;
                if (response.isSuccessful()) {
                    Log.d("TAG245", "onResponse: " + response.body().toString());
                    JsonResponse<CheckVerificationStatusResponse> jsonResponse = response.body();
                    // Status data is passed on only when the envelope reports success; a failed
                    // check reaches the listener as null, not as a status object.
                    if (jsonResponse.isSuccess()) {
                        statusResponse = jsonResponse.getData();
                    }
                } else {
                    Log.d("TAG245", "onNotSuccessfullResponse: " + response.raw().toString());
                }
                if (null != listener) {
                    listener.processData(statusResponse);
                }
            }

            @Override
            public void onFailure(Call<JsonResponse<CheckVerificationStatusResponse>> call, Throwable t) {
                Log.d("TAG245", "onFailure: " + t.getMessage());
                if (null != listener) {
                    listener.processData(null);
                }
            }
        });
    }

    /**
     * Posts the caller's JsonObject through BlueMediaService.saveAnimal and returns the
     * AnimalEmailResponse data, or null on any failure.
     */
    public static void saveAnimal(AsyncResponse listener, Context appContext, JsonObject requestBody) {
        BlueMediaService service = LanreMexApiClient.getClient()
                .create(BlueMediaService.class);
        Call<JsonResponse<AnimalEmailResponse>> call = service.saveAnimal(getHeaders(appContext), requestBody);
        Log.d("TAG245", "saveAnimal: " + call.request().url());

        call.enqueue(new Callback<JsonResponse<AnimalEmailResponse>>() {
            @Override
            public void onResponse(Call<JsonResponse<AnimalEmailResponse>> call, Response<JsonResponse<AnimalEmailResponse>> response) {
                AnimalEmailResponse saveAnimalResponse = null;
                if (response.isSuccessful()) {
                    Log.d("TAG245", "onResponse: " + response.body().toString());
                    JsonResponse<AnimalEmailResponse> jsonResponse = response.body();
                    if (jsonResponse.isSuccess()) {
                        saveAnimalResponse = jsonResponse.getData();
                    }
                } else {
                    Log.d("TAG245", "onNotSuccessfullResponse: " + response.raw().toString());
                }
                if (null != listener) {
                    listener.processData(saveAnimalResponse);
                }
            }

            @Override
            public void onFailure(Call<JsonResponse<AnimalEmailResponse>> call, Throwable t) {
                // Joining a null message into the string logs the text null, so a throwable
                // without a message still produces a log line.
                Log.d("TAG245", "onFailure: " + t.getMessage());
                if (null != listener) {
                    listener.processData(null);
                }
            }
        });

    }

}
