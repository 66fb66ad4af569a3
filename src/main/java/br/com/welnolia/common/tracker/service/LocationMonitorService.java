package br.com.welnolia.common.tracker.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import br.com.brirerix.android.welnolia.common.logging.Log;
import br.com.brirerix.android.welnolia.common.model.Device;
import br.com.brirerix.android.welnolia.common.service.LocationMonitorPreferences_;
import br.com.welnolia.common.tracker.bll.DeviceBLL;
import br.com.welnolia.common.tracker.bll.LocationBLL;

import org.androidannotations.annotations.EService;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * Asks the framework LocationManager for fixes (GPS and network providers) at the tracker's
 * tracking interval and stores each one through LocationBLL. Whether tracking is on is kept in
 * LocationMonitorPreferences, so a plain start of the service (startServices, boot) resumes it.
 */
@EService
public class LocationMonitorService extends Service implements LocationListener {
    private static final String TAG = "LocationMonitorService";

    static final String ACTION_START_TRACKING = "br.com.welnolia.LocationMonitorService.ACTION_START_TRACKING";
    static final String ACTION_STOP_TRACKING = "br.com.welnolia.LocationMonitorService.ACTION_STOP_TRACKING";

    /**
     * Fixes are wanted at every interval, however little the device moved.
     */
    private static final float MIN_DISTANCE_METERS = 0;

    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER,
            LocationManager.NETWORK_PROVIDER
    };

    @Pref
    LocationMonitorPreferences_ locationMonitorPreferences;

    @SystemService
    LocationManager locationManager;

    public static void startTracking(Context context) {
        LocationMonitorService_.intent(context).action(ACTION_START_TRACKING).start();
    }

    public static void stopTracking(Context context) {
        LocationMonitorService_.intent(context).action(ACTION_STOP_TRACKING).start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart by the system after the process died comes with a null intent and is handled
        // like a plain start.
        String action = intent == null ? null : intent.getAction();

        if (ACTION_START_TRACKING.equals(action)) {
            Log.i(TAG, "Iniciando rastreamento.");
            locationMonitorPreferences.edit().tracking().put(true).apply();
            requestLocationUpdates();
        } else if (ACTION_STOP_TRACKING.equals(action)) {
            Log.i(TAG, "Parando rastreamento.");
            removeLocationUpdates();
            locationMonitorPreferences.edit().tracking().put(false).apply();
            stopSelf();
        } else if (locationMonitorPreferences.tracking().get()) {
            Log.i(TAG, "Retomando rastreamento.");
            requestLocationUpdates();
        } else {
            Log.i(TAG, "Rastreamento desligado.");
            stopSelf();
        }

        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        removeLocationUpdates();
        super.onDestroy();
    }

    /**
     * Registers this service for updates from each provider the device has, at the stored
     * tracker's interval. Registering again replaces the previous request.
     */
    private void requestLocationUpdates() {
        Device device = DeviceBLL.getTrackerDevice(this);
        if (device == null) {
            Log.w(TAG, "Nenhum rastreador cadastrado: localização não solicitada.");
            return;
        }

        // trackingInterval is in seconds.
        long minTimeMs = device.getTrackingInterval() * 1000L;

        try {
            for (String provider : PROVIDERS) {
                if (locationManager.getAllProviders().contains(provider)) {
                    locationManager.requestLocationUpdates(provider, minTimeMs, MIN_DISTANCE_METERS, this, Looper.getMainLooper());
                    Log.i(TAG, "Localização solicitada: " + provider + " a cada " + minTimeMs + "ms");
                } else {
                    Log.w(TAG, "Provedor de localização inexistente: " + provider);
                }
            }
        } catch (SecurityException e) {
            Log.e(TAG, "Sem permissão de localização.", e);
        }
    }

    private void removeLocationUpdates() {
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        Device device = DeviceBLL.getTrackerDevice(this);
        if (device == null) {
            Log.w(TAG, "Nenhum rastreador cadastrado: localização descartada.");
            return;
        }

        Log.d(TAG, "Localização recebida: " + location.getProvider());
        LocationBLL.insertLocationForDevice(this, device, location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Log.d(TAG, "Status do provedor " + provider + ": " + status);
    }

    @Override
    public void onProviderEnabled(String provider) {
        Log.i(TAG, "Provedor habilitado: " + provider);
    }

    @Override
    public void onProviderDisabled(String provider) {
        Log.i(TAG, "Provedor desabilitado: " + provider);
    }
}
