/*
 * Declares one GET to verificationcodes/ that passes the email address as a query parameter and
 * returns a JsonResponse wrapping an AbstractResponse.
 */
package eu.lanremex.mobile.requests.retrofit.services;

import eu.lanremex.mobile.http.JsonResponse;
import eu.lanremex.mobile.responses.AbstractResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Query;

public interface VerificationCodesService {

    @GET("verificationcodes/")
    Call<JsonResponse<AbstractResponse>> sendEmail(@HeaderMap Map<String, String> headers, @Query("email") String email);

}
