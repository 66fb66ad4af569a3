/*
 * Static entry point for the tracker, where init must run first: it stores the application
 * context, configures logging, hooks a preference listener and installs the given Config plus a
 * default UrlConfig. startServices starts the location monitor and sync services only when an auth
 * token and a tracker device exist, then schedules a repeating alarm that starts the sync service
 * again. The tracking flag lives in the location-monitor preferences, and any change to those
 * preferences notifies the registered listeners with the current flag.
 */
package br.com.welnolia.common.tracker;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

import br.com.brirerix.android.welnolia.common.configuration.Configuration;
import br.com.brirerix.android.welnolia.common.logging.Log;
import br.com.brirerix.android.welnolia.common.logging.LogConfigurator;
import br.com.brirerix.android.welnolia.common.model.AuthToken;
import br.com.brirerix.android.welnolia.common.model.Device;
import br.com.brirerix.android.welnolia.common.service.LocationMonitorPreferences_;
import br.com.welnolia.common.tracker.auth.Auth;
import br.com.welnolia.common.tracker.service.LocationMonitorService;
import br.com.welnolia.common.tracker.service.LocationMonitorService_;
import br.com.welnolia.common.tracker.service.LocationSyncService;
import br.com.welnolia.common.tracker.tracker.TrackerDevice;

import java.util.ArrayList;
import java.util.Locale;

public class WelnoliaTracker {
    static final String TAG = "WelnoliaTracker";

    /**
     * Set by init; startServices(), startTracking and stopTracking read it, so they need init to
     * have run.
     */
    private static Context applicationContext;

    private static LocationMonitorPreferences_ locationMonitorPreferences;
    /**
     * Kept in a static field because SharedPreferences holds registered listeners weakly; it fires
     * on a change to any key, not only the tracking flag.
     */
    private static SharedPreferences.OnSharedPreferenceChangeListener locationMonitorPreferencesListener = (sharedPreferences, key) -> notifyObservers();

    private static ArrayList<OnTrackingChangeListener> onTrackingChangeListeners = new ArrayList<>();

    public static void init(Context context, Config config) {
        // The application context is stored rather than the passed one so that no Activity is held
        // in a static field.
        applicationContext = context.getApplicationContext();

        LogConfigurator.getInstance().configure(applicationContext);

        locationMonitorPreferences = new LocationMonitorPreferences_(applicationContext);
        locationMonitorPreferences.getSharedPreferences().registerOnSharedPreferenceChangeListener(locationMonitorPreferencesListener);

        config(config);
        // Each init resets the URLs to their defaults, so configUrls must be called after init to
        // override them.
        configUrls(new UrlConfig());
    }

    private static void config(Config config) {
        Configuration.setConfig(config);
    }

    public static void configUrls(UrlConfig config) {
        Configuration.setUrlConfig(config);
    }

    public static void startServices() {
        startServices(applicationContext);
    }

    public static void startTracking() {
        LocationMonitorService.startTracking(applicationContext);
    }

    public static void stopTracking() {
        LocationMonitorService.stopTracking(applicationContext);
    }

    private static void startServices(Context context) {
        try {
            // Both checks must pass; otherwise nothing starts and nothing is logged.
            if (WelnoliaTracker.hasValidAuthToken(context) && WelnoliaTracker.hasValidTrackerDevice(context)) {
                Intent locationMonitorServiceIntent = new Intent(context, LocationMonitorService_.class);
                context.startService(locationMonitorServiceIntent);

                Intent locationSyncServiceIntent = LocationSyncService.newIntent(context);
                context.startService(locationSyncServiceIntent);

                // Multiplying by 1000 treats the interval as seconds, so 120 becomes a 120000 ms
                // alarm period.
                int locationSyncIntervalMili = Configuration.getWifiSyncInterval() * 1000;
                setServiceAlarm(context, locationSyncServiceIntent, locationSyncIntervalMili);

                Log.i(TAG, String.format(Locale.ROOT, "started: LocationMonitorService; LocationSyncService (pooling=%dms);", locationSyncIntervalMili));
            }
        } catch (Exception e) {
            // Any exception from the checks or the service starts is logged and swallowed, so
            // callers never see it.
            Log.e(TAG, "exception", e);
        }
    }

    private static boolean hasValidAuthToken(Context context) {
        AuthToken authToken = Auth.getAuthToken(context);
        return authToken != null;
    }

    private static boolean hasValidTrackerDevice(Context context) {
        Device device = TrackerDevice.getTrackerDevice(context);
        return device != null;
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT makes a later call with an equal intent reuse the
     * same PendingIntent, updating its extras, so the alarm is replaced rather than duplicated. It
     * first fires now, then about every pooling ms; it is inexact so the system may batch it, and
     * ELAPSED_REALTIME does not wake the device.
     */
    public static void setServiceAlarm(Context context, Intent serviceIntent, long pooling) {
        PendingIntent pendingIntent =
                PendingIntent.getService(context, 0, serviceIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime(), pooling, pendingIntent);
    }

    public static boolean isTracking() {
        // Throws NullPointerException if init has not run, since the preferences are created only
        // there.
        return locationMonitorPreferences.tracking().get();
    }

    public static void registerOnTrackingChangeListener(OnTrackingChangeListener listener) {
        // Duplicates are ignored, so a listener is notified at most once per change.
        if (!onTrackingChangeListeners.contains(listener))
            onTrackingChangeListeners.add(listener);
    }

    public static void unregisterOnTrackingChangeListener(OnTrackingChangeListener listener) {
        // Removing a listener that was never registered does nothing.
        if (onTrackingChangeListeners.contains(listener))
            onTrackingChangeListeners.remove(listener);
    }

    public static void notifyObservers() {
        // The flag is read once, so every listener gets the same value, even when the change was
        // to another key.
        boolean isTracking = isTracking();
        // Iterating over a copy lets a listener register or unregister during notification without
        // a ConcurrentModificationException.
        for (OnTrackingChangeListener listener : new ArrayList<>(onTrackingChangeListeners)) {
            listener.OnTrackingChanged(isTracking);
        }
    }

    /**
     * Receives the current tracking flag, which may be unchanged, since any preference change
     * triggers a call.
     */
    public interface OnTrackingChangeListener {
        void OnTrackingChanged(boolean isTrackingChange);
    }

}
