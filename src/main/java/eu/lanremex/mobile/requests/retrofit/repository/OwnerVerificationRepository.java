/*
 * Two static requests to OwnerVerificationService for an animal id: one fetches verification index
 * data, and the other uploads a file as a multipart part. Both attach the headers from getHeaders,
 * log the request URL and enqueue the call asynchronously. Each reports to its own listener type,
 * passing the unwrapped result only when the HTTP status and the JsonResponse success flag are
 * both positive, and null otherwise, including on a network failure.
 */
package eu.lanremex.mobile.requests.retrofit.repository;

import android.content.Context;
import android.util.Log;

import eu.lanremex.mobile.http.JsonResponse;
import eu.lanremex.mobile.requests.retrofit.LanreMexApiClient;
import eu.lanremex.mobile.requests.retrofit.services.OwnerVerificationService;
import eu.lanremex.mobile.requests.volley.interfaces.AsyncOwnerIndexDataAsync;
import eu.lanremex.mobile.requests.volley.interfaces.AsyncStringObject;
import eu.lanremex.mobile.responses.AbstractResponse;
import eu.lanremex.mobile.responses.OwnerVerificationIndexDataResponse;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OwnerVerificationRepository extends AbstractRepository {

    /**
     * Passes the OwnerVerificationIndexDataResponse, or null, to an AsyncOwnerIndexDataAsync
     * listener instead of the generic AsyncResponse.
     */
    public static void indexData(AsyncOwnerIndexDataAsync listener, Context appContext, String animalId) {
        OwnerVerificationService service = LanreMexApiClient.getClient()
                .create(OwnerVerificationService.class);
        Call<JsonResponse<OwnerVerificationIndexDataResponse>> call = service.indexData(getHeaders(appContext), animalId);
        Log.d("TAG245", "indexData: " + call.request().url());

        call.enqueue(new Callback<JsonResponse<OwnerVerificationIndexDataResponse>>() {
            @Override
            public void onResponse(Call<JsonResponse<OwnerVerificationIndexDataResponse>> call, Response<JsonResponse<OwnerVerificationIndexDataResponse>> response) {
                OwnerVerificationIndexDataResponse indexDataResponse = null;
                if (response.isSuccessful()) {
                    Log.d("TAG245", "onResponse: " + response.body().toString());
                    JsonResponse<OwnerVerificationIndexDataResponse> jsonResponse = response.body();
                    // A 2xx reply whose envelope reports failure also ends as null.
                    if (jsonResponse.isSuccess()) {
                        indexDataResponse = jsonResponse.getData();
                    }
                } else {
                    Log.d("TAG245", "onNotSuccessfullResponse: " + response.raw().toString());
                }
                if (null != listener) {
                    listener.processData(indexDataResponse);
                }
            }

            @Override
            public void onFailure(Call<JsonResponse<OwnerVerificationIndexDataResponse>> call, Throwable t) {
                Log.d("TAG245", "onFailure: " + t.getMessage());
                if (null != listener) {
                    listener.processData(null);
                }
            }
        });
    }

    /**
     * Uploads the whole file under the form field attachment, using the file's own name; the
     * listener receives only the message string from the response data, not the data object.
     */
    public static void byFile(AsyncStringObject listener, Context appContext, File file, String animalId) {
        OwnerVerificationService service = LanreMexApiClient.getClient()
                .create(OwnerVerificationService.class);
        Map<String, String> headers = getHeaders(appContext);
        // OkHttp reads the file only when it writes the request body, so the file must still exist
        // and be readable when the enqueued call runs.
        RequestBody fileBody =
                RequestBody.create(file, MediaType.parse("multipart/form-data"));
        // createFormData sets the part's name to attachment and its filename to file.getName(),
        // for example photo.jpg.
        MultipartBody.Part filePart = MultipartBody.Part.createFormData(
                "attachment", file.getName(), fileBody);
        Call<JsonResponse<AbstractResponse>> call = service.sendFile(headers, animalId, filePart);
        Log.d("TAG245", "byFile: " + call.request().url());
        call.enqueue(new Callback<JsonResponse<AbstractResponse>>() {

            @Override
            public void onResponse(Call<JsonResponse<AbstractResponse>> call, Response<JsonResponse<AbstractResponse>> response) {
                String message = null;
                if (response.isSuccessful()) {
                    Log.d("TAG245", "onResponse: " + response.body().toString());
                    JsonResponse<AbstractResponse> jsonResponse = response.body();
                    if (jsonResponse.isSuccess()) {
                        // Only the message of the returned AbstractResponse is kept; the listener
                        // sees none of its other fields.
                        message = jsonResponse.getData().getMessage();
                    }
                } else {
                    Log.d("TAG245", "onNotSuccessfullResponse: " + response.raw().toString());
                }
                if (null != listener) {
                    listener.processData(message);
                }
            }

            // A failed upload, such as a dropped connection, yields null, the same as a rejected
            // one.
            @Override
            public void onFailure(Call<JsonResponse<AbstractResponse>> call, Throwable t) {
                Log.d("TAG245", "onFailure: " + t.getMessage());
                if (null != listener) {
                    listener.processData(null);
                }
            }
        });
    }

}
