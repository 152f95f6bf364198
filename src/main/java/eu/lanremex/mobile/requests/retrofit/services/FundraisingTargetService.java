/*
 * Describes the read-only fundraising-target endpoints: the full list, one target by id, and the
 * completed list. Each is a GET that carries a header map.
 */
package eu.lanremex.mobile.requests.retrofit.services;

import eu.lanremex.mobile.http.JsonResponse;
import eu.lanremex.mobile.responses.FundraisingTargetListResponse;
import eu.lanremex.mobile.responses.FundraisingTargetResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Path;

public interface FundraisingTargetService {

    @GET("fundraising-target/")
    Call<JsonResponse<FundraisingTargetListResponse>> getList(@HeaderMap Map<String, String> headers);

    /**
     * targetId fills the path segment, so "12" yields fundraising-target/12; Retrofit URL-encodes
     * the value.
     */
    @GET("fundraising-target/{targetId}")
    Call<JsonResponse<FundraisingTargetResponse>> getTarget(@HeaderMap Map<String, String> headers, @Path("targetId") String targetId);

    @GET("fundraising-target/completed/")
    Call<JsonResponse<FundraisingTargetListResponse>> getCompletedList(@HeaderMap Map<String, String> headers);

}
