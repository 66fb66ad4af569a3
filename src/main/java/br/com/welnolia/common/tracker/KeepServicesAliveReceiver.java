/*
 * Broadcast receiver that logs the received action and asks WelnoliaTracker to start its services,
 * which start only when an auth token and a tracker device exist.
 */
package br.com.welnolia.common.tracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import br.com.brirerix.android.welnolia.common.logging.Log;

public class KeepServicesAliveReceiver extends BroadcastReceiver {
    private final String TAG = KeepServicesAliveReceiver.class.getSimpleName();

    @Override
    public void onReceive(final Context context, Intent intent) {
        Log.i(TAG, intent.getAction());

        WelnoliaTracker.startServices();
    }
}
