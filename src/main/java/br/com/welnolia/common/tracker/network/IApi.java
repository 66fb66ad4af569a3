/*
 * Declares one endpoint that POSTs to last-communication/{trackerId} and expects no response body.
 */
package br.com.welnolia.common.tracker.network;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface IApi
{
    @POST("last-communication/{trackerId}")
    Call<Void> notifyCommunicationUp (@Path("trackerId") long trackerId);
}
