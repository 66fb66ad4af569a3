package br.com.brirerix.android.welnolia.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.widget.TextView;

import br.com.brirerix.android.welnolia.common.model.Device;
import br.com.welnolia.common.tracker.WelnoliaTracker;
import br.com.welnolia.common.tracker.auth.AuthorizationService;
import br.com.welnolia.common.tracker.bll.DeviceBLL;
import br.com.welnolia.common.tracker.bll.LocationBLL;
import br.com.welnolia.common.tracker.service.CommunicationService;
import br.com.welnolia.service.R;
import br.com.welnolia.testing.Host;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import webservice.WebServiceReplacement;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The control panel (MainActivity_ with ServiceFragment_) opened from the launcher with a login and
 * a tracker made against the web service replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlPanelTest {

    private static final String USER = "ana@acme.example";
    private static final String PASSWORD = "segredo1";

    private final Application app = Host.app();
    /** URLs Glide asked the map server for; the map server itself can't be reached here. */
    private final BlockingQueue<String> mapRequests = new LinkedBlockingQueue<>();
    private WebServiceReplacement webService;
    private ActivityController<MainActivity_> panel;

    @Before
    public void setUp() throws Exception {
        Host.grantPermissions();
        Host.setNetwork(true);
        webService = Host.startWebService(USER + ":" + PASSWORD);
        Glide.get(app).getRegistry().replace(GlideUrl.class, InputStream.class, new MapServerStandIn());

        AuthorizationService.login(app, USER, PASSWORD, "4", false);
        Host.runStartedServices();
        CommunicationService.registerTrackerOnServer(app, "Moto G", "123456", null, 60);
        Host.runStartedServices();
    }

    @After
    public void tearDown() throws Exception {
        // LocalBroadcastManager is a static singleton: a panel left open would get the next test's
        // broadcasts.
        if (panel != null && !panel.get().isDestroyed()) {
            panel.pause().stop().destroy();
        }
        Host.reset();
        Glide.tearDown();
    }

    @Test
    public void showsTheStoredTrackerAndTheAppVersion() throws Exception {
        openPanel();
        WebServiceReplacement.Tracker tracker = webService.trackers(USER).get(0);

        assertEquals(String.valueOf(tracker.trackerId), text(R.id.tracker_id));
        assertEquals("Moto G", text(R.id.tracker_name));
        assertEquals(String.valueOf(tracker.timeZone), text(R.id.tracker_timezone));
        assertEquals("60", text(R.id.tracker_trackingInterval));
        assertEquals(app.getString(R.string.app_version_format, "1.6.1", 53), text(R.id.tracker_app_version));
    }

    @Test
    public void statesFollowTheirBroadcastsAndTheTrackingListener() throws Exception {
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        openPanel();
        assertStates(true, false, true);

        Host.setNetwork(false);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The shadow sends PROVIDERS_CHANGED_ACTION, as the system does.
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        WelnoliaTracker.stopTracking();
        Host.runStartedServices();
        assertStates(false, true, false);

        WelnoliaTracker.startTracking();
        Host.runStartedServices();
        assertEquals(onOff(true), text(R.id.trackingStatusLabel));
    }

    @Test
    public void pendingCountAndLastFixRefreshWhenAFixIsStoredAndWhenASyncEnds() throws Exception {
        openPanel();
        Device device = DeviceBLL.getTrackerDevice(app);
        assertEquals("0", text(R.id.pendingLocationsLabel));

        LocationBLL.insertLocationForDevice(app, device, fix(1700000000000L, -23.55052, -46.63331));
        ShadowLooper.idleMainLooper();
        assertEquals("1", text(R.id.pendingLocationsLabel));
        assertEquals(time(1700000000000L), text(R.id.lastLocationTimeLabel));
        assertEquals("https://maps.googleapis.com/maps/api/staticmap?&zoom=15&size=240x240"
                + "&markers=color:red%7C-23.5505,-46.6333", mapRequests.poll(10, TimeUnit.SECONDS));

        Host.runStartedServices();
        assertEquals("0", text(R.id.pendingLocationsLabel));
    }

    @Test
    public void aResumedPanelShowsWhatChangedWhileItWasInTheBackground() throws Exception {
        openPanel();
        panel.pause().stop();
        long trackerId = webService.trackers(USER).get(0).trackerId;
        webService.editTracker(USER, trackerId, tracker -> {
            tracker.name = "Van Escolar";
            tracker.trackingInterval = 300;
        });
        CommunicationService.syncDownTrackerInfo(app);
        WelnoliaTracker.stopTracking();
        Host.runStartedServices();
        LocationBLL.insertLocationForDevice(app, DeviceBLL.getTrackerDevice(app), fix(1700000600000L, -23.56, -46.64));
        ShadowLooper.idleMainLooper();

        panel.restart().start().resume();
        assertEquals("Van Escolar", text(R.id.tracker_name));
        assertEquals("300", text(R.id.tracker_trackingInterval));
        assertEquals(onOff(false), text(R.id.trackingStatusLabel));
        assertEquals("1", text(R.id.pendingLocationsLabel));
        assertEquals(time(1700000600000L), text(R.id.lastLocationTimeLabel));
    }

    @Test
    public void trackerFieldsRefreshWhenTheTrackerChanges() throws Exception {
        openPanel();
        long trackerId = webService.trackers(USER).get(0).trackerId;
        webService.editTracker(USER, trackerId, tracker -> {
            tracker.name = "Carro da Ana";
            tracker.timeZone = -2;
            tracker.trackingInterval = 300;
        });

        CommunicationService.syncDownTrackerInfo(app);
        Host.runStartedServices();

        assertEquals("Carro da Ana", text(R.id.tracker_name));
        assertEquals("-2", text(R.id.tracker_timezone));
        assertEquals("300", text(R.id.tracker_trackingInterval));
    }

    @Test
    public void aReopenedPanelFollowsTrackingOnceTheClosedOneIsGone() throws Exception {
        openPanel();
        panel.pause().stop().destroy();
        openPanel();

        // A listener left behind by the closed panel would throw on its cleared views; the
        // preferences' apply (AndroidAnnotations) swallows that and the listeners after it miss
        // the change.
        WelnoliaTracker.stopTracking();
        Host.runStartedServices();
        assertEquals(onOff(false), text(R.id.trackingStatusLabel));
    }

    /** Starts the launcher and opens what it starts, as Host.follow does, keeping the controller. */
    private void openPanel() throws Exception {
        Activity startup = Host.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Intent next = shadowOf(startup).getNextStartedActivity();
        assertEquals(MainActivity_.class.getName(), next.getComponent().getClassName());
        panel = Robolectric.buildActivity(MainActivity_.class, next).setup();
        Host.runStartedServices();
    }

    private String text(int viewId) {
        return ((TextView) panel.get().findViewById(viewId)).getText().toString();
    }

    private void assertStates(boolean network, boolean location, boolean tracking) {
        assertEquals(onOff(network), text(R.id.networkOptionStatusLabel));
        assertEquals(onOff(location), text(R.id.locationOptionStatusLabel));
        assertEquals(onOff(tracking), text(R.id.trackingStatusLabel));
    }

    private String onOff(boolean on) {
        return app.getString(on ? R.string.on : R.string.off);
    }

    private static Location fix(long time, double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setTime(time);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(8);
        return location;
    }

    /** The panel's format: short date, medium time, in the configuration's locale. */
    private String time(long millis) {
        return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM,
                app.getResources().getConfiguration().getLocales().get(0)).format(new Date(millis));
    }

    /** Stands in for Glide's HTTP fetch: records the URL and fails, so nothing leaves the host. */
    private class MapServerStandIn implements ModelLoaderFactory<GlideUrl, InputStream> {
        @Override
        public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory factory) {
            return new ModelLoader<GlideUrl, InputStream>() {
                @Override
                public LoadData<InputStream> buildLoadData(GlideUrl url, int width, int height, Options options) {
                    return new LoadData<>(new ObjectKey(url), new DataFetcher<InputStream>() {
                        @Override
                        public void loadData(Priority priority, DataCallback<? super InputStream> callback) {
                            mapRequests.add(url.toStringUrl());
                            callback.onLoadFailed(new IOException("map server unreachable here"));
                        }

                        @Override
                        public void cleanup() {
                        }

                        @Override
                        public void cancel() {
                        }

                        @Override
                        public Class<InputStream> getDataClass() {
                            return InputStream.class;
                        }

                        @Override
                        public DataSource getDataSource() {
                            return DataSource.REMOTE;
                        }
                    });
                }

                @Override
                public boolean handles(GlideUrl url) {
                    return true;
                }
            };
        }

        @Override
        public void teardown() {
        }
    }
}
