package br.com.welnolia.common.tracker.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import br.com.brirerix.android.welnolia.common.logging.Log;

/**
 * Told when LocationSyncService has finished a run. Subclasses supply onReceive. The broadcast
 * stays inside the app's process, and the same instance must be unregistered with the same manager
 * it was registered with.
 */
public abstract class LocationsSynchronizedReceiver extends BroadcastReceiver {
    private static final String TAG = "LocationsSynchronizedReceiver";
    private static final String ACTION_LOCATIONS_SYNCHRONIZED =
            "br.com.welnolia.LocationsSynchronizedReceiver.ACTION_LOCATIONS_SYNCHRONIZED";

    public static void broadcastLocationsSynchronized(Context context) {
        Log.d(TAG, "Broadcasting " + ACTION_LOCATIONS_SYNCHRONIZED);
        // The intent carries no extras, so receivers must re-read the data themselves.
        Intent intent = new Intent(ACTION_LOCATIONS_SYNCHRONIZED);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void registerLocalBroadcast(Context context) {
        LocalBroadcastManager.getInstance(context).registerReceiver(this,
                new IntentFilter(ACTION_LOCATIONS_SYNCHRONIZED));
    }

    public void unregisterLocalBroadcast(Context context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
    }
}
