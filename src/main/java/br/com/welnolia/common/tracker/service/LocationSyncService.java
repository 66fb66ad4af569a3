package br.com.welnolia.common.tracker.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import br.com.brirerix.android.welnolia.common.configuration.Configuration;
import br.com.brirerix.android.welnolia.common.logging.Log;
import br.com.brirerix.android.welnolia.common.model.AuthToken;
import br.com.brirerix.android.welnolia.common.model.Device;
import br.com.brirerix.android.welnolia.common.model.DeviceLocation;
import br.com.brirerix.android.welnolia.common.model.dto.DeviceLocationDTO;
import br.com.brirerix.android.welnolia.common.utils.ConnectionUtils;
import br.com.welnolia.common.tracker.auth.Auth;
import br.com.welnolia.common.tracker.bll.DeviceBLL;
import br.com.welnolia.common.tracker.bll.LocationBLL;
import br.com.welnolia.common.tracker.network.ApiBuilder;
import br.com.welnolia.common.tracker.network.IApi;
import br.com.welnolia.common.tracker.network.ILocationServices;
import br.com.welnolia.common.tracker.network.LocationServicesBuilder;
import br.com.welnolia.common.tracker.network.TypedServiceResult;
import br.com.welnolia.common.tracker.tracker.TrackerDevice;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * Sends the stored fixes to the location services, in batches, and deletes those the server took.
 * Started after every stored fix and by the repeating alarm that WelnoliaTracker.startServices
 * sets.
 */
public class LocationSyncService extends IntentService {
    private static final String TAG = "LocationSyncService";

    /**
     * Number of fixes sent in one request.
     */
    private static final int SYNC_BATCH_SIZE = 50;

    /**
     * Fixes kept in the database after a sync; the oldest beyond this are dropped.
     */
    private static final int MAX_STORED_LOCATIONS = 1000;

    public static Intent newIntent(Context context) {
        return new Intent(context, LocationSyncService.class);
    }

    public LocationSyncService() {
        super(TAG);
    }

    /**
     * Runs on the IntentService worker thread, so the blocking calls below are allowed here.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // Without a network, a login or a tracker nothing is sent and the fixes stay stored for the
        // next run.
        if (!ConnectionUtils.isConnected(this)) {
            Log.i(TAG, "Sem conexão: sincronização adiada.");
            return;
        }

        AuthToken authToken = Auth.getAuthToken(this);
        if (authToken == null) {
            Log.i(TAG, "Sem login: sincronização adiada.");
            return;
        }

        Device device = DeviceBLL.getTrackerDevice(this);
        if (device == null) {
            Log.i(TAG, "Sem rastreador: sincronização adiada.");
            return;
        }

        boolean synchronizedWithoutError = sendPendingLocations(authToken, device.getTrackerId());

        int removed = LocationBLL.limitNumberOfLocations(this, MAX_STORED_LOCATIONS);
        if (removed > 0) {
            Log.w(TAG, "Localizações mais antigas descartadas: " + removed);
        }

        if (synchronizedWithoutError) {
            notifyCommunicationUp(authToken, device.getTrackerId());
        }

        LocationsSynchronizedReceiver.broadcastLocationsSynchronized(this);
    }

    /**
     * Sends the pending fixes, oldest first, until none are left. Returns false when the server
     * did not take a batch; that batch and the ones after it stay stored.
     */
    private boolean sendPendingLocations(@NonNull AuthToken authToken, long trackerId) {
        ILocationServices services = new LocationServicesBuilder()
                .baseUrl(Configuration.getBaseLocationServicesURL())
                .authToken(authToken)
                .build();

        List<DeviceLocation> locations = LocationBLL.getLocationsToSync(this, SYNC_BATCH_SIZE);
        while (!locations.isEmpty()) {
            List<DeviceLocationDTO> locationDTOs = new ArrayList<>(locations.size());
            for (DeviceLocation location : locations) {
                locationDTOs.add(new DeviceLocationDTO(location));
            }

            TypedServiceResult<Boolean> result =
                    TypedServiceResult.executeServicesCall(services.postTrackerLocations(trackerId, locationDTOs));

            if (!result.isSuccessful) {
                Log.w(TAG, "Erro ao enviar localizações: " + result.exceptionEnum);
                // INVALID_TOKEN drops the login, TRACKER_NOT_FOUND the tracker too.
                TrackerDevice.handleExceptionEnum(this, result.exceptionEnum);
                return false;
            }

            // Only a batch the server confirmed is deleted.
            if (!Boolean.TRUE.equals(result.value)) {
                Log.w(TAG, "Servidor não confirmou o recebimento das localizações.");
                return false;
            }

            LocationBLL.deleteSynchronizedLocations(this, locations);
            Log.i(TAG, "Localizações sincronizadas: " + locations.size());

            locations = LocationBLL.getLocationsToSync(this, SYNC_BATCH_SIZE);
        }

        return true;
    }

    /**
     * Reports the tracker's last communication. A failure here is only logged, the fixes are
     * already synchronized.
     */
    private void notifyCommunicationUp(@NonNull AuthToken authToken, long trackerId) {
        IApi api = new ApiBuilder()
                .baseUrl(Configuration.getBaseApiURL())
                .authToken(authToken)
                .build();

        try {
            Response<Void> response = api.notifyCommunicationUp(trackerId).execute();
            if (!response.isSuccessful()) {
                Log.w(TAG, "Erro ao informar última comunicação: http " + response.code());
            }
        } catch (IOException e) {
            Log.w(TAG, "Erro ao informar última comunicação.", e);
        }
    }
}
