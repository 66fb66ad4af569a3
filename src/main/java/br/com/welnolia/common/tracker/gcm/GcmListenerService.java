/*
 * Handles incoming push messages by dispatching on the numeric "type" entry of their data bundle.
 * A tracker-edited message downloads fresh tracker info, but only when it names this device's
 * tracker. A log-request message starts SendLogsService. Other types are ignored, and any failure
 * while parsing or dispatching is logged as a warning instead of propagating.
 */
package br.com.welnolia.common.tracker.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import br.com.brirerix.android.welnolia.common.logging.Log;
import br.com.brirerix.android.welnolia.common.model.Device;
import br.com.brirerix.android.welnolia.common.model.enumerations.NotificationType;
import br.com.brirerix.android.welnolia.common.service.SendLogsService;
import br.com.welnolia.common.tracker.auth.Auth;
import br.com.welnolia.common.tracker.bll.DeviceBLL;
import br.com.welnolia.common.tracker.service.CommunicationService;

public class GcmListenerService extends com.google.android.gms.gcm.GcmListenerService
{
    private static final String TAG = "GcmListenerService";

    @Override
    public void onMessageReceived (String from, Bundle data)
    {
        try {
            // A missing or non-numeric "type" makes parseLong throw NumberFormatException, which
            // the catch below logs.
            long type = Long.parseLong(data.getString("type"));

            if (type == NotificationType.TRACKER_EDITED.getCode()) {
                handleTrackerEditedNotification(this, data);
            } else if (type == NotificationType.REQUEST_LOGS.getCode()) {
                Log.d("APP: ", "Requisição de Logs.");

                Intent requestLogsIntent = new Intent(this, SendLogsService.class);
                startService(requestLogsIntent);
            }
        } catch (Exception e) {
            Log.w(TAG, "Erro ao processar mensagem gcm.", e);
        }
    }

    private static void handleTrackerEditedNotification (@NonNull Context context, @NonNull Bundle data)
    {
        Log.d(TAG, "Notificação de rastreador adicionado ou alterado recebida.");

        // The "data" entry holds the tracker id as text; if it is absent or not a number, the
        // exception reaches the caller's catch.
        long trackerId = Long.parseLong(data.getString("data"));

        Log.d(TAG, "notificação do rastreador: " + trackerId);

        // Sync only when an account is signed in and the stored tracker device has the id from the
        // notification; edits to other trackers are dropped.
        if (Auth.hasAccount(context)) {
            Device device = DeviceBLL.getTrackerDevice(context);
            if (device != null && device.getTrackerId() == trackerId) {
                CommunicationService.syncDownTrackerInfo(context);
            }
        }
    }
}
