/*
 * Declares the owner verification calls for one animal: a multipart file upload and a GET for its
 * verification index data.
 */
package eu.lanremex.mobile.requests.retrofit.services;

import eu.lanremex.mobile.http.JsonResponse;
import eu.lanremex.mobile.responses.AbstractResponse;
import eu.lanremex.mobile.responses.OwnerVerificationIndexDataResponse;

import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

public interface OwnerVerificationService {
    @Multipart
    @POST("ownerverification/byFile/{animalId}")
    Call<JsonResponse<AbstractResponse>> sendFile(@HeaderMap Map<String, String> headers, @Path("animalId") String animalId, @Part MultipartBody.Part file);

    /**
     * animalId is placed into the path, so "5" gives ownerverification/5.
     */
    @GET("ownerverification/{animalId}")
    Call<JsonResponse<OwnerVerificationIndexDataResponse>> indexData(@HeaderMap Map<String, String> headers, @Path("animalId") String animalId);

}
