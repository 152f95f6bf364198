/*
 * Declares a single GET to users/ that returns the user's details inside a JsonResponse envelope,
 * sending the sub value as a query parameter.
 */
package eu.lanremex.mobile.requests.retrofit.services;

import eu.lanremex.mobile.entities.UserDetails;
import eu.lanremex.mobile.http.JsonResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Query;

public interface UserService {

    @GET("users/")
    Call<JsonResponse<UserDetails>> getUserDetails(@HeaderMap Map<String, String> headers, @Query("sub") String sub);

}
