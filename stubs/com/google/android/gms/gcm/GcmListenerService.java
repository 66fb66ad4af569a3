/*
 * Stand-in for Google Play services' GcmListenerService. The real one needs the Google Play
 * services app on a device, which these machines lack, and play-services-gcm is not served. Like
 * the real service, a push message is delivered by starting the app's listener service with the
 * message's extras; this class hands them to onMessageReceived and stops itself.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Base class of the service that receives push messages.
 */
public abstract class GcmListenerService extends Service {

    /**
     * Extra holding the sender of the message; handed separately as {@code from}.
     */
    private static final String EXTRA_FROM = "from";

    /**
     * Called with the sender and the message's data (the started intent's extras, without
     * {@code from}).
     */
    public abstract void onMessageReceived(String from, Bundle data);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle data = intent == null ? null : intent.getExtras();
        if (data != null) {
            String from = data.getString(EXTRA_FROM);
            data.remove(EXTRA_FROM);
            onMessageReceived(from, data);
        }

        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Messages arrive only through startService.
        return null;
    }
}
