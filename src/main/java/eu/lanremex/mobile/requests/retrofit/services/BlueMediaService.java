/*
 * Declares four bluemedia endpoints: two POSTs that take a raw Gson JsonObject body, a GET for the
 * bank list, and a GET for the status of an order by its UUID. Each method takes a header map and
 * returns a Call, which the caller still has to execute or enqueue.
 */
package eu.lanremex.mobile.requests.retrofit.services;

import com.google.gson.JsonObject;

import eu.lanremex.mobile.http.JsonResponse;
import eu.lanremex.mobile.responses.AnimalEmailResponse;
import eu.lanremex.mobile.responses.BankInitiateResponse;
import eu.lanremex.mobile.responses.BankListResponse;
import eu.lanremex.mobile.responses.CheckVerificationStatusResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface BlueMediaService {

    /**
     * Interface fields are implicitly static final compile-time constants, which is what lets them
     * be joined into the annotation paths below. Changing a value changes the URL.
     */
    String INITIATE_ACTION = "initiate";
    String SAVE_ANIMAL_ACTION = "saveAnimal";
    String BANK_LIST_ACTION = "getBankList";
    String CHECK_STATUS_ACTION = "checkStatus";

    @POST("bluemedia/" + INITIATE_ACTION)
    Call<JsonResponse<BankInitiateResponse>> initiate(@HeaderMap Map<String, String> headers, @Body JsonObject body);

    @POST("bluemedia/" + SAVE_ANIMAL_ACTION)
    Call<JsonResponse<AnimalEmailResponse>> saveAnimal(@HeaderMap Map<String, String> headers, @Body JsonObject body);

    @GET("bluemedia/" + BANK_LIST_ACTION)
    Call<JsonResponse<BankListResponse>> getBankList(@HeaderMap Map<String, String> headers);

    /**
     * orderUuid is appended as ?orderUuid=..., and Retrofit URL-encodes the value.
     */
    @GET("bluemedia/" + CHECK_STATUS_ACTION)
    Call<JsonResponse<CheckVerificationStatusResponse>> checkStatus(@HeaderMap Map<String, String> headers, @Query("orderUuid") String orderUuid);
}
