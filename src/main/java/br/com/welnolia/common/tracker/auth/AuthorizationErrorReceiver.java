/*
 * Carries an in-process authorization-error signal. The static sender posts an intent with a fixed
 * action through LocalBroadcastManager, and concrete subclasses supply onReceive and register
 * through the instance helpers to hear it. Auth.invalidateAuthToken is the sender shown.
 */
package br.com.welnolia.common.tracker.auth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import br.com.brirerix.android.welnolia.common.logging.Log;

public abstract class AuthorizationErrorReceiver extends BroadcastReceiver {
    private static final String TAG = AuthorizationErrorReceiver.class.getSimpleName();
    private static final String ACTION_AUTHORIZATION_ERROR = "br.com.welnolia.AuthorizationErrorReceiver.ACTION_AUTHORIZATION_ERROR";

    public static void broadcastAuthorizationError(Context context) {
        Log.d(TAG, "Broadcasting Intent(" + ACTION_AUTHORIZATION_ERROR + ")");

        Intent intent = new Intent(ACTION_AUTHORIZATION_ERROR);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void registerLocalBroadcast(Context context) {
        // Pair this with unregisterLocalBroadcast, because the manager holds this receiver until
        // it is removed.
        LocalBroadcastManager.getInstance(context).registerReceiver(this, new IntentFilter(ACTION_AUTHORIZATION_ERROR));
    }

    public void unregisterLocalBroadcast(Context context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
    }
}
