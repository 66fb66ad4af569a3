package br.com.brirerix.android.welnolia.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.brirerix.android.welnolia.common.logging.Log;
import br.com.brirerix.android.welnolia.common.model.Device;
import br.com.brirerix.android.welnolia.common.model.DeviceLocation;
import br.com.welnolia.common.tracker.WelnoliaTracker;
import br.com.welnolia.common.tracker.bll.DeviceBLL;
import br.com.welnolia.common.tracker.bll.LocationBLL;
import br.com.welnolia.common.tracker.bll.LocationsChangedReceiver;
import br.com.welnolia.common.tracker.service.CommunicationService;
import br.com.welnolia.common.tracker.service.LocationsSynchronizedReceiver;
import br.com.welnolia.service.BuildConfig;
import br.com.welnolia.service.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;

/**
 * Shows the tracker device's settings, live on/off states for network, location and tracking, the
 * pending location count, and a static map of the last stored location.
 */
@EFragment(R.layout.localization_service)
public class ServiceFragment extends Fragment {

    @ViewById(R.id.tracker_id)
    protected TextView idView = null;

    @ViewById(R.id.tracker_name)
    protected TextView nameView = null;

    @ViewById(R.id.tracker_timezone)
    protected TextView timezoneView = null;

    @ViewById(R.id.tracker_trackingInterval)
    protected TextView trackingIntervalView = null;

    @ViewById(R.id.tracker_app_version)
    protected TextView appVersion = null;

    @ViewById(R.id.networkOptionStatusLabel)
    protected TextView networkOptionStatusLabel = null;

    @ViewById(R.id.locationOptionStatusLabel)
    protected TextView locationOptionStatusLabel = null;

    @ViewById(R.id.trackingStatusLabel)
    protected TextView trackingStatusLabel = null;

    @ViewById(R.id.pendingLocationsLabel)
    protected TextView pendingLocationsLabel = null;

    @ViewById(R.id.lastLocationTimeLabel)
    protected TextView lastLocationTimeLabel = null;

    @ViewById(R.id.staticMapImage)
    protected ImageView staticMapImage = null;

    private DateFormat timeFormat = null;

    /**
     * Both location receivers refresh the same two views, so a newly stored location and a
     * finished sync each update the map and the pending count.
     */
    private final LocationsChangedReceiver newLocationReceiver = new LocationsChangedReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadLastLocation();
            loadPendingLocationCount();
        }
    };

    private final LocationsSynchronizedReceiver locationsSynchronizedReceiver = new LocationsSynchronizedReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadLastLocation();
            loadPendingLocationCount();
        }
    };

    @SystemService
    ConnectivityManager connectivityManager;
    @SystemService
    LocationManager locationManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The formatter is built once with the locale in effect at creation, so a locale change
        // shows only after the fragment is recreated.
        timeFormat = SimpleDateFormat.getDateTimeInstance(
                DateFormat.SHORT,
                DateFormat.MEDIUM,
                getCurrentLocale()
        );
    }

    @SuppressWarnings("deprecation")
    Locale getCurrentLocale() {
        // From Android N the configuration holds a locale list; the first entry is the user's
        // primary locale.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? getResources().getConfiguration().getLocales().get(0)
                : getResources().getConfiguration().locale;
    }

    /**
     * Runs once the views are bound, so every view field is non-null here.
     */
    @AfterViews
    protected void afterViews() {
        setTextStatus(networkOptionStatusLabel, isNetworkEnabled());
        setTextStatus(locationOptionStatusLabel, isLocationEnabled());

        String versionString = getString(R.string.app_version_format, BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE);
        appVersion.setText(versionString);
    }

    private final WelnoliaTracker.OnTrackingChangeListener trackingChangeListener = this::onTrackingChanged;

    @Override
    public void onResume() {
        super.onResume();
        // One listener instance for register and unregister: each this::onTrackingChanged
        // expression makes a new object, and the tracker would never remove a different one.
        WelnoliaTracker.registerOnTrackingChangeListener( trackingChangeListener );
        newLocationReceiver.registerLocalBroadcast(getContext());
        locationsSynchronizedReceiver.registerLocalBroadcast(getContext());
        // Registered in onResume and removed in onPause, so broadcasts sent while paused are lost;
        // each resume therefore loads what may have changed meanwhile.
        trackerChangedReceiver.registerLocalBroadcast(getContext());
        loadDevice();
        loadLastLocation();
        loadPendingLocationCount();
        setTextStatus(trackingStatusLabel, WelnoliaTracker.isTracking());
    }

    @Override
    public void onPause() {
        super.onPause();
        WelnoliaTracker.unregisterOnTrackingChangeListener( trackingChangeListener );
        newLocationReceiver.unregisterLocalBroadcast(getContext());
        locationsSynchronizedReceiver.unregisterLocalBroadcast(getContext());
        trackerChangedReceiver.unregisterLocalBroadcast(getContext());
    }

    private void onTrackingChanged(boolean tracking) {
        setTextStatus(trackingStatusLabel, tracking );
    }

    /**
     * Bound to the activity for the whole fragment life, from onCreate to onDestroy, unlike the
     * local broadcasts.
     */
    @Receiver(actions = ConnectivityManager.CONNECTIVITY_ACTION)
    protected void onConnectivityChange() {
        setTextStatus(networkOptionStatusLabel, isNetworkEnabled());
    }

    @Receiver(actions = LocationManager.PROVIDERS_CHANGED_ACTION)
    protected void onLocationsProviderChange() {
        setTextStatus(locationOptionStatusLabel, isLocationEnabled());
    }

    private void setTextStatus(TextView textView, boolean status) {
        textView.setText( status ? R.string.on : R.string.off );
    }

    CommunicationService.TrackerChangedReceiver trackerChangedReceiver = new CommunicationService.TrackerChangedReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadDevice();
        }
    };

    /**
     * With no configured device the fields keep their previous text and only a warning is logged.
     */
    private void loadDevice() {
        Device device = DeviceBLL.getTrackerDevice(getContext());

        if(device != null) {
            idView.setText(Long.toString(device.getTrackerId()));
            nameView.setText(device.getName());
            timezoneView.setText(String.valueOf(device.getTimeZone()));
            trackingIntervalView.setText(String.valueOf(device.getTrackingInterval()));
        } else {
            Log.w("APP: ", "Rastreador não configurado corretamente.");
        }
    }

    private void loadPendingLocationCount() {
        // Radix 10 makes the decimal output explicit.
        int countPendingLocations = LocationBLL.getCountLocationsToSync(getActivity());
        pendingLocationsLabel.setText(Integer.toString(countPendingLocations, 10));
    }

    /**
     * Does nothing when there is no device or no stored location, leaving the previous map and
     * time visible.
     */
    private void loadLastLocation() {
        int scale = 1;
        int mapSize = getMapSize();

        float density = getPixelDensity();
        // Density is truncated first, so 1.5 stays at scale 1 and only 2.0 or above asks for scale
        // 2.
        if ((int) density > 1) {
            scale = 2;
        }
        // Decoded size in physical pixels, e.g. 240 at density 3.0 gives 720.
        int overrideSize = (int) (mapSize * density);

        Device device = DeviceBLL.getTrackerDevice(getContext());
        if (device != null) {

            DeviceLocation lastLocation = LocationBLL.getLastLocationForDevice(
                    getContext(),
                    device
            );

            if (lastLocation != null) {
                String staticMapUrl = getStaticMapUrl(lastLocation, mapSize, scale);

                Glide.with(this)
                        .load(staticMapUrl)
                        .transition(
                                DrawableTransitionOptions.withCrossFade()
                        )
                        .apply(
                                new RequestOptions()
                                        .dontTransform()
                                        .placeholder(staticMapImage.getDrawable())
                                        .override(overrideSize)
                        )
                        .into(staticMapImage);

                lastLocationTimeLabel.setText(timeFormat.format(lastLocation.getCollectedTime()));
            }
        }
    }

    private int getMapSize() {
        return 240 ;
    }

    private float getPixelDensity() {
        return getResources().getDisplayMetrics().density;
    }

    private static String getStaticMapUrl(DeviceLocation deviceLocation, int mapSize, int scale) {
        String url = "https://maps.googleapis.com/maps/api/staticmap?&zoom=15&size={{size}}&markers=color:red%7C{{latLon}}";

        // Locale.ROOT keeps ASCII digits in the URL whatever the device locale.
        String size = String.format(Locale.ROOT, "%dx%d", mapSize, mapSize);
        if (scale == 2) {
            size += "&scale=2";
        }

        // Four decimals is about 11 m of latitude; Locale.ROOT forces a dot separator, which a
        // comma locale would otherwise break.
        String latLon = String.format(Locale.ROOT, "%.4f,%.4f", deviceLocation.getLatitude(), deviceLocation.getLongitude());

        // Placeholders are swapped by plain text replace, so each must appear exactly once in the
        // template.
        return url.replace("{{size}}", size).replace("{{latLon}}", latLon);
    }

    public boolean isLocationEnabled() {
        // True when either GPS or the network provider is on; passive providers are ignored.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public boolean isNetworkEnabled() {
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network means disconnected; a connection still being set up counts as on.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }
}
