package br.com.welnolia.common.tracker.service;

import android.content.Context;
import android.location.LocationManager;

import br.com.brirerix.android.welnolia.common.service.LocationMonitorPreferences_;

import org.androidannotations.api.builder.ServiceIntentBuilder;

/**
 * Injects the preferences and the system service declared by the annotations on
 * LocationMonitorService.
 */
public final class LocationMonitorService_
        extends LocationMonitorService {

    public static LocationMonitorService_.IntentBuilder_ intent(Context context) {
        return new LocationMonitorService_.IntentBuilder_(context);
    }

    @Override
    public void onCreate() {
        // init_ runs first so the fields are set before the service handles any start.
        init_();
        super.onCreate();
    }

    private void init_() {
        locationMonitorPreferences = new LocationMonitorPreferences_(this);
        locationManager = ((LocationManager) this.getSystemService(Context.LOCATION_SERVICE));
    }

    public static class IntentBuilder_
            extends ServiceIntentBuilder<LocationMonitorService_.IntentBuilder_> {

        public IntentBuilder_(Context context) {
            // Every intent built here is explicit and targets this class.
            super(context, LocationMonitorService_.class);
        }
    }
}
