/*
 * Fetches the push registration token on a worker thread. When the token differs from the saved
 * one, it stores it and sends it to the server, then tells in-process listeners through a local
 * broadcast. On failure it clears the saved id and schedules itself again with an alarm, doubling
 * the delay each time. The retry count and current delay live in a private preferences file, so
 * they carry over between runs of the service. After a success, or once retries run out, both are
 * reset and the completion broadcast is still sent.
 */
package br.com.welnolia.common.tracker.gcm;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;

import br.com.brirerix.android.welnolia.common.logging.Log;
import br.com.welnolia.common.tracker.service.CommunicationService;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

public class GcmRegistrationIntentService extends IntentService
{
    private static final String TAG = "GcmRegistrationIntentService";
    private static final String PREFERENCES_FILE_NAME = "GcmRegistrationIntentService";

    private static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * Count of failed attempts in the current retry sequence; no more than MAX_RETRIES retries are
     * scheduled before giving up.
     */
    private static final String PROPERTY_RETRIES = "retries";
    private static final int MAX_RETRIES = 3;

    /**
     * Delay in milliseconds before the next scheduled retry; it starts at DEFAULT_BACKOFF_MS and
     * doubles after each scheduled retry.
     */
    private static final String PROPERTY_BACKOFF_MS = "backoff_ms";
    private static final int DEFAULT_BACKOFF_MS = 2000;

    public GcmRegistrationIntentService ()
    {
        super(TAG);
    }

    private int getBackoff (){
        return getMyPreferences().getInt(PROPERTY_BACKOFF_MS, DEFAULT_BACKOFF_MS);
    }

    /**
     * IntentService runs this on its worker thread, one intent at a time, so the blocking token
     * request stays off the main thread.
     */
    @Override
    protected void onHandleIntent (Intent intent)
    {
        try {
            // Initially this call goes out to the network to retrieve the token, subsequent calls
            // are local.
            InstanceID instanceID = InstanceID.getInstance(this);
            String token = instanceID.getToken(GCM_SENDER_ID, GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);

            Log.i(TAG, "GCM Registration Token received");

            String oldRegistrationId = GcmRegistration.getRegistrationId(this);

            // Se o registration id for diferente do recebido, salva e envia para os servidores
            boolean registrationIdChanged = !token.equals(oldRegistrationId);
            if (registrationIdChanged) {
                GcmRegistration.setRegistrationId(this, token);
                CommunicationService.sendRegistrationId(this);
            }

            // Resetting here means a later failure starts a fresh sequence at 2000 ms instead of
            // continuing from an older, longer delay.
            clearBackoffRetries();
            RegistrationCompleteReceiver.broadcastRegistrationComplete(this);
        } catch (Exception e) {
            Log.e(TAG, "Failed to complete token refresh", e);
            // If an exception happens while fetching the new token or updating our registration data
            // on a third-party server, this ensures that we'll attempt the update at a later time.
            GcmRegistration.setRegistrationId(this, null);
            nextBackoffRetry();
        }
    }

    private void clearBackoffRetries (){
        setBackoff(DEFAULT_BACKOFF_MS);
        setRetries(0);
    }

    private void nextBackoffRetry (){
        Log.d(TAG, "Verificando se deve tentar novamente.");

        // Worked sequence: the first failure schedules a retry after 2000 ms, the second after
        // 4000 ms, and the third after 8000 ms. The fourth failure gives up.
        int retries = getRetries() + 1;

        if (retries <= MAX_RETRIES) {
            Log.d(TAG, "Deve tentar novamente.");

            int backoffTimeMs = getBackoff();

            Intent retryIntent = new Intent(this, GcmRegistrationIntentService.class);
            // Request code 0 and no flags give every retry the same PendingIntent, so setting a
            // new alarm replaces any pending one instead of adding a second.
            PendingIntent retryPendingIntent = PendingIntent.getService(this, 0, retryIntent, 0);

            AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            am.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + backoffTimeMs, retryPendingIntent);

            setBackoff((backoffTimeMs * 2));
            setRetries(retries);
        } else {
            Log.d(TAG, "Não foi registrada uma retentativa.");

            // The broadcast carries no extras, so listeners are notified the same way whether
            // registration succeeded or retries ran out.
            clearBackoffRetries();
            RegistrationCompleteReceiver.broadcastRegistrationComplete(this);
        }
    }

    private int getRetries (){
        return getMyPreferences().getInt(PROPERTY_RETRIES, 0);
    }

    private void setBackoff (int backoff){
        SharedPreferences prefs = getMyPreferences();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(PROPERTY_BACKOFF_MS, backoff);
        // commit writes synchronously and returns false on failure; a failed write is only logged.
        if (!editor.commit()) {
            Log.w(TAG, "editor.commit failed. Change: editor.putInt(PROPERTY_BACKOFF_MS, backoff)");
        }
    }

    private void setRetries (int retries){
        SharedPreferences prefs = getMyPreferences();
        SharedPreferences.Editor editor = prefs.edit();

        editor.putInt(PROPERTY_RETRIES, retries);
        if (!editor.commit()) {
            Log.w(TAG, "editor.commit failed. Change: editor.putInt(PROPERTY_RETRIES, retries)");
        }
    }

    private SharedPreferences getMyPreferences (){
        return getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Subclasses supply onReceive and pair registerLocalBroadcast with unregisterLocalBroadcast.
     * Delivery goes through LocalBroadcastManager, so only receivers in this process get the
     * broadcast.
     */
    public static abstract class RegistrationCompleteReceiver extends BroadcastReceiver
    {
        public static final String TAG = GcmRegistrationIntentService.TAG + ".RegistrationCompleteReceiver";
        public static final String ACTION_REGISTRATION_COMPLETE = "br.com.welnolia.GcmRegistrationIntentService.ACTION_REGISTRATION_COMPLETE";

        public static void broadcastRegistrationComplete (@NonNull Context context)
        {
            Log.d(TAG, "Broadcasting Intent(" + ACTION_REGISTRATION_COMPLETE + ")");

            Intent intent = new Intent(ACTION_REGISTRATION_COMPLETE);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

        public void registerLocalBroadcast (@NonNull Context context)
        {
            LocalBroadcastManager.getInstance(context).registerReceiver(this, new IntentFilter(ACTION_REGISTRATION_COMPLETE));
        }

        public void unregisterLocalBroadcast (@NonNull Context context)
        {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        }
    }
}
