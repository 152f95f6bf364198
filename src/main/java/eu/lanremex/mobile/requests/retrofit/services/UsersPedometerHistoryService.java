/*
 * Declares the users-pedometer-history endpoints: a POST that uploads a history body and returns a
 * fundraising target, and two GETs for the daily amount and the limit check.
 */
package eu.lanremex.mobile.requests.retrofit.services;

import eu.lanremex.mobile.http.JsonResponse;
import eu.lanremex.mobile.requests.retrofit.body.UsersPedometerHistoryBody;
import eu.lanremex.mobile.responses.CheckLimitResponse;
import eu.lanremex.mobile.responses.DailyAmountResponse;
import eu.lanremex.mobile.responses.FundraisingTargetResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public interface UsersPedometerHistoryService {

    String DAILY_AMOUNT_ACTION = "dailyAmount";
    String CHECK_LIMIT_ACTION = "checkLimit";
    /**
     * The body object is serialized by the converter configured on the client that creates this
     * service.
     */
    @POST("users-pedometer-history/")
    Call<JsonResponse<FundraisingTargetResponse>> sendUserPedometerHistory(@HeaderMap Map<String, String> headers, @Body UsersPedometerHistoryBody body);

    /**
     * Resolves to users-pedometer-history/dailyAmount; CHECK_LIMIT_ACTION likewise gives
     * users-pedometer-history/checkLimit.
     */
    @GET("users-pedometer-history/" + DAILY_AMOUNT_ACTION)
    Call<JsonResponse<DailyAmountResponse>> getDailyAmount(@HeaderMap Map<String, String> headers);

    @GET("users-pedometer-history/" + CHECK_LIMIT_ACTION)
    Call<JsonResponse<CheckLimitResponse>> checkLimit(@HeaderMap Map<String, String> headers);
}
