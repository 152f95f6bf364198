/*
 * Lists the pedometer endpoints: a GET for the list, a GET for the data needed to add a target,
 * and a POST that adds one.
 */
package eu.lanremex.mobile.requests.retrofit.services;

import eu.lanremex.mobile.http.JsonResponse;
import eu.lanremex.mobile.responses.AbstractResponse;
import eu.lanremex.mobile.responses.AddInfoTargetResponse;
import eu.lanremex.mobile.responses.PedometerTargetListResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public interface PedometerService {

    /**
     * These constants form the annotation paths; for example, ADD_TARGET_INFO produces
     * pedometer/addInfo.
     */
    String ADD = "add";
    String ADD_TARGET_INFO = "addInfo";

    @GET("pedometer/")
    Call<JsonResponse<PedometerTargetListResponse>> getList(@HeaderMap Map<String, String> headers);

    @GET("pedometer/" + ADD_TARGET_INFO)
    Call<JsonResponse<AddInfoTargetResponse>> getAddTargetInfo(@HeaderMap Map<String, String> headers);

    @POST("pedometer/" + ADD)
    Call<JsonResponse<AbstractResponse>> add(@HeaderMap Map<String, String> headers);
}
