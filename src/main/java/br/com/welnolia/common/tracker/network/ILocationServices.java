/*
 * Retrofit interface built by LocationServicesBuilder that POSTs a JSON array of location DTOs for
 * one tracker. The reply is a ServiceResponse<Boolean>, which
 * TypedServiceResult.executeServicesCall can unwrap.
 */
package br.com.welnolia.common.tracker.network;

import br.com.brirerix.android.welnolia.common.model.dto.DeviceLocationDTO;
import br.com.brirerix.android.welnolia.common.model.dto.ServiceResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ILocationServices
{
    @POST("Trackers/{trackerId}/Locations")
    @Headers({"Content-type: application/json", "Accept: application/json"})
    Call<ServiceResponse<Boolean>> postTrackerLocations (@Path("trackerId") long trackerId, @Body List<DeviceLocationDTO> deviceLocationDTOs);
}
