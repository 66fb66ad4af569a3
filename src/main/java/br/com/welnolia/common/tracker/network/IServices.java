/*
 * Retrofit interface for the tracker service, built by ServicesBuilder. It saves tracker info and
 * authenticates a user device, or updates that authentication, to obtain an AuthToken. It also
 * fetches tracker info by IMEI or by numeric id. Each method sends and accepts JSON and wraps its
 * payload in ServiceResponse, the shape that TypedServiceResult.executeServicesCall unwraps.
 */
package br.com.welnolia.common.tracker.network;

import br.com.brirerix.android.welnolia.common.model.AuthToken;
import br.com.brirerix.android.welnolia.common.model.dto.ServiceResponse;
import br.com.brirerix.android.welnolia.common.model.dto.TrackerDTO;
import br.com.brirerix.android.welnolia.common.model.dto.UserLoginDTO;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface IServices
{
    @Headers({"Content-type: application/json", "Accept: application/json"})
    @POST("SaveTrackerInfo")
    Call<ServiceResponse<Integer>> saveTrackerInfo (@Body TrackerDTO trackerDTO);

    @Headers({"Content-type: application/json", "Accept: application/json"})
    @POST("AuthUserDevice")
    Call<ServiceResponse<AuthToken>> login (@Body UserLoginDTO userLoginDTO);

    @Headers({"Content-type: application/json", "Accept: application/json"})
    @POST("AuthUserDevice/Update")
    Call<ServiceResponse<AuthToken>> authDeviceUpdate (@Body UserLoginDTO userLoginDTO);

    /**
     * The IMEI string becomes a path segment, which Retrofit URL-encodes by default.
     */
    @GET("GetTrackerInfoByImei/{imei}")
    @Headers({"Content-type: application/json", "Accept: application/json"})
    Call<ServiceResponse<TrackerDTO>> getTrackerInfoByImei (@Path("imei") String imei);

    @GET("GetTrackerInfoById/{id}")
    @Headers({"Content-type: application/json", "Accept: application/json"})
    Call<ServiceResponse<TrackerDTO>> getTrackerInfoById (@Path("id") long id);
}
