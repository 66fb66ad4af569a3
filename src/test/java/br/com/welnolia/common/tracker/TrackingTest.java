package br.com.welnolia.common.tracker;

import android.app.AlarmManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationRequest;

import br.com.brirerix.android.welnolia.common.model.Device;
import br.com.brirerix.android.welnolia.common.model.DeviceLocation;
import br.com.brirerix.android.welnolia.common.model.enumerations.EventType;
import br.com.brirerix.android.welnolia.common.service.LocationMonitorPreferences_;
import br.com.welnolia.common.tracker.auth.Auth;
import br.com.welnolia.common.tracker.bll.LocationBLL;
import br.com.welnolia.common.tracker.bll.LocationsChangedReceiver;
import br.com.welnolia.common.tracker.data.LibDatabase;
import br.com.welnolia.common.tracker.data.TrackerLocation;
import br.com.welnolia.common.tracker.service.CommunicationService;
import br.com.welnolia.common.tracker.service.LocationSyncService;
import br.com.welnolia.common.tracker.service.LocationsSynchronizedReceiver;
import br.com.welnolia.common.tracker.tracker.TrackerDevice;
import br.com.welnolia.testing.Host;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import webservice.WebServiceReplacement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Services, tracking, stored fixes and events, and their sync to the replacement. */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    private static final long T = 1715000000000L; // whole seconds: the wire format has no millis
    private static final String GPS = LocationManager.GPS_PROVIDER;
    private static final String NET = LocationManager.NETWORK_PROVIDER;
    private static final String SYNC = LocationSyncService.class.getName();

    private Application app;
    private LocationManager locationManager;
    private WebServiceReplacement server;

    @Before
    public void setUp() throws Exception {
        app = Host.app();
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Host.grantPermissions();
        Host.setNetwork(true);
        server = Host.startWebService("ana:segredo");
    }

    @After
    public void tearDown() throws Exception {
        Host.reset();
    }

    @Test
    public void servicesStartOnBootOnlyWithLoginAndTracker() throws Exception {
        loginWithTracker(60);
        TrackerDevice.deleteTrackerDevice(app);
        WelnoliaTracker.startServices(); // a login without a tracker
        assertNull(shadowOf(app).getNextStartedService());
        loginWithTracker(60);
        Auth.invalidateAuthToken(app);
        WelnoliaTracker.startServices(); // a tracker without a login
        assertNull(shadowOf(app).getNextStartedService());

        assertNotNull(loginWithTracker(60));
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        String receiver = app.getPackageManager().queryBroadcastReceivers(boot, 0).get(0).activityInfo.name;
        ((BroadcastReceiver) Class.forName(receiver).newInstance()).onReceive(app, boot);

        assertTrue(nextStarted().endsWith("LocationMonitorService_"));
        assertEquals(SYNC, nextStarted());
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        assertEquals(Config.WIFI_SYNC_INTERVAL * 1000L, alarm.getIntervalMs());
        assertEquals(SYNC, shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void trackingRequestsStoresAndStopsFixes() throws Exception {
        loginWithTracker(30);
        List<Boolean> changes = new ArrayList<>();
        WelnoliaTracker.registerOnTrackingChangeListener(changes::add);
        int[] changed = new int[1];
        new LocationsChangedReceiver() {
            @Override public void onReceive(Context c, Intent i) { changed[0]++; }
        }.registerLocalBroadcast(app);

        WelnoliaTracker.startTracking();
        Host.runStartedServices();
        assertTrue(WelnoliaTracker.isTracking());
        assertEquals(30000L, requests(GPS).get(0).getIntervalMillis());
        assertEquals(30000L, requests(NET).get(0).getIntervalMillis());

        feed(fix(GPS, T, -23.5, -46.6, 8f));
        feed(fix(NET, T + 30000, -23.6, -46.7, 40f));
        ShadowLooper.idleMainLooper();
        List<DeviceLocation> rows = LocationBLL.getLocationsToSync(app, 10);
        assertEquals(2, rows.size());
        assertEquals(36f, rows.get(0).getSpeed(), 0.01f);
        assertEquals(-23.6, LocationBLL.getLastLocationForDevice(app, TrackerDevice.getTrackerDevice(app)).getLatitude(), 0);
        assertEquals(2, changed[0]);
        assertEquals(SYNC, nextStarted());

        WelnoliaTracker.stopTracking();
        Host.runStartedServices();
        assertFalse(WelnoliaTracker.isTracking());
        assertEquals(List.of(true, false), changes);
        assertTrue(requests(GPS).isEmpty());
        assertTrue(requests(NET).isEmpty());

        WelnoliaTracker.startServices(); // plain start, preference off: nothing requested
        Host.runStartedServices();
        assertTrue(requests(GPS).isEmpty());
        new LocationMonitorPreferences_(app).edit().tracking().put(true).apply();
        WelnoliaTracker.startServices(); // plain start, preference on: tracking resumes
        Host.runStartedServices();
        assertEquals(1, requests(GPS).size());
        assertEquals(1, requests(NET).size());
    }

    @Test
    public void eventsAreStoredWithAndWithoutALocation() throws Exception {
        Device device = loginWithTracker(60);
        LocationBLL.insertEventForDevice(app, device, EventType.BEGIN_VISIT, "cliente", fix(GPS, T, -23.5, -46.6, 20f));
        LocationBLL.insertEventForDevice(app, device, EventType.END_VISIT, "imprecisa", fix(NET, T + 1000, -23.5, -46.6, 800f));
        LocationBLL.insertEventForDevice(app, device, EventType.END_JOURNEY, "fim");

        List<DeviceLocation> rows = LocationBLL.getLocationsToSync(app, 10);
        assertEquals(3, rows.size());
        assertEquals(List.of(2, 3, 1), List.of(rows.get(0).getEvent(), rows.get(1).getEvent(), rows.get(2).getEvent()));
        assertEquals("imprecisa", rows.get(1).getEventDescription());
        assertEquals(0.0, Math.abs(rows.get(1).getLatitude()) + Math.abs(rows.get(1).getLongitude()), 0);
        assertEquals(800f, rows.get(1).getAccuracy(), 0);
        assertNull(rows.get(2).getAccuracy());
    }

    @Test
    public void fixesAndEventsReachTheLocationService() throws Exception {
        Device device = loginWithTracker(30);
        WelnoliaTracker.startTracking();
        Host.runStartedServices();
        int[] synced = new int[1];
        new LocationsSynchronizedReceiver() {
            @Override public void onReceive(Context c, Intent i) { synced[0]++; }
        }.registerLocalBroadcast(app);
        feed(fix(GPS, T, -23.5, -46.6, 8f));
        feed(fix(NET, T + 30000, -23.6, -46.7, 30f));
        LocationBLL.insertEventForDevice(app, device, EventType.BEGIN_JOURNEY, "partida", fix(GPS, T + 60000, -23.7, -46.8, 9f));
        Host.runStartedServices(); // the syncs each insert started

        List<WebServiceReplacement.StoredLocation> stored = server.locations(device.getTrackerId());
        assertEquals(3, stored.size());
        assertEquals(T, stored.get(0).collectedTime.getTime());
        assertEquals(Integer.valueOf(0), stored.get(2).event);
        assertEquals("partida", stored.get(2).eventDescription);
        assertEquals(0, pending());
        assertNotNull(server.lastCommunication(device.getTrackerId()));
        assertTrue(synced[0] > 0);
    }

    @Test
    public void syncErrorsKeepTheFixesUpToTheBoundAndBatchesSendThemAll() throws Exception {
        Device device = loginWithTracker(60);
        store(1003);
        server.revokeTokens("ana");
        sync(); // INVALID_TOKEN: login dropped, tracker and the newest 1000 fixes kept
        assertNull(Auth.getAuthToken(app));
        assertNotNull(TrackerDevice.getTrackerDevice(app));
        assertEquals(1000, pending());
        assertEquals(T + 3000, LocationBLL.getLocationsToSync(app, 1).get(0).getCollectedTime().getTime());

        loginWithTracker(60);
        sync();
        List<WebServiceReplacement.StoredLocation> stored = server.locations(device.getTrackerId());
        assertEquals(1000, stored.size());
        assertEquals(T + 1002000, stored.get(999).collectedTime.getTime());
        assertEquals(0, pending());

        store(2);
        server.deleteTracker("ana", device.getTrackerId());
        sync(); // TRACKER_NOT_FOUND: login and tracker dropped, fixes kept
        assertNull(Auth.getAuthToken(app));
        assertNull(TrackerDevice.getTrackerDevice(app));
        assertEquals(2, pending());

        assertNotNull(loginWithTracker(60));
        Host.setNetwork(false);
        sync();
        assertEquals(2, pending());
    }

    /** Logs in through the library and gets (or registers) this device's tracker. */
    private Device loginWithTracker(int interval) throws Exception {
        CommunicationService.login(app, "ana", "segredo", "6", "Moto", "123456", "11987654321", interval);
        Host.runStartedServices();
        return TrackerDevice.getTrackerDevice(app);
    }

    private String nextStarted() {
        return shadowOf(app).getNextStartedService().getComponent().getClassName();
    }

    private List<LocationRequest> requests(String provider) {
        return shadowOf(locationManager).getLocationRequests(provider);
    }

    private void feed(Location location) {
        shadowOf(locationManager).simulateLocation(location);
    }

    private int pending() {
        return LocationBLL.getCountLocationsToSync(app);
    }

    private void sync() throws Exception {
        app.startService(LocationSyncService.newIntent(app));
        Host.runStartedServices();
    }

    /** Stores count fixes one second apart straight in Room. */
    private void store(int count) {
        LibDatabase db = LibDatabase.getInstance(app);
        db.runInTransaction(() -> {
            for (int i = 0; i < count; i++) {
                TrackerLocation row = new TrackerLocation();
                row.time = new Date(T + i * 1000L);
                db.locationDao().insert(row);
            }
        });
    }

    /** A fix moving at 10 m/s. */
    private static Location fix(String provider, long time, double lat, double lon, float accuracy) {
        Location location = new Location(provider);
        location.setTime(time);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setSpeed(10f);
        location.setAccuracy(accuracy);
        return location;
    }
}
