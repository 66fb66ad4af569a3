package br.com.welnolia.common.tracker;

import android.app.Activity;
import android.content.*;
import android.database.sqlite.SQLiteDatabase;
import android.location.*;
import android.provider.Settings.*;
import android.telephony.TelephonyManager;

import br.com.brirerix.android.welnolia.common.tracker.CurrentLocationManager;
import br.com.brirerix.android.welnolia.common.utils.*;
import br.com.welnolia.common.tracker.auth.Auth;
import br.com.welnolia.common.tracker.bll.DeviceBLL;
import br.com.welnolia.common.tracker.data.LibDatabase;
import br.com.welnolia.common.tracker.service.CommunicationService;
import br.com.welnolia.testing.Host;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import webservice.WebServiceReplacement;

import static br.com.brirerix.android.welnolia.common.model.enumerations.ExceptionEnum.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LibraryCallsTest implements CurrentLocationManager.CurrentLocationListener {

    private final Context app = Host.app();
    private final File old = app.getDatabasePath("MOBILTRACK_2.db");
    private final TimeZone zone = TimeZone.getDefault();
    private final List<Object> events = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        TimeZone.setDefault(zone);
        Host.reset();
    }

    @Test
    public void oldDatabaseIsImportedOnce() throws Exception {
        oldDatabase(0);
        LibDatabase.getInstance(app);
        assertNull(Auth.getAuthToken(app));
        assertFalse(old.exists());

        Host.reset(); // the app starts again
        oldDatabase(1);
        LibDatabase.getInstance(app);
        assertEquals("tk", Auth.getAuthToken(app).getToken());
        assertEquals(77, DeviceBLL.getTrackerDevice(app).getTrackerId());
        assertFalse(old.exists());
    }

    @Test
    public void oneStepLogin() throws Exception {
        WebServiceReplacement server = Host.startWebService("joao:senha1");
        Host.grantPermissions();
        new CommunicationService.LoginResultReceiver() {
            public void onReceive(Context context, Intent intent) {
                events.add(getResult(intent));
            }
        }.registerLocalBroadcast(app);
        for (String password : new String[]{"senha1", "senha1", "errada"}) {
            CommunicationService.login(app, "joao", password, "6", "Celular", "123456", null, 60);
            Host.runStartedServices();
        }
        CommunicationService.restoreTracker(app); // its result is no login result
        Host.runStartedServices();
        assertEquals(List.of(SUCCESS, SUCCESS, LOGIN_ERROR), events);
        assertEquals(1, server.trackers("joao").size()); // the second login found it by IMEI
    }

    @Test
    public void currentLocation() throws Exception {
        CurrentLocationManager manager = new CurrentLocationManager(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager.requestCurrentLocation(this);
        Host.grantPermissions();
        manager.requestCurrentLocation(activity, this);
        Location fix = new Location("gps");
        fix.setLatitude(-23.5);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation("gps", fix);
        manager.requestCurrentLocation(this);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("erro", "nenhuma", -23.5), events);
    }

    @Test
    public void eachCurrentLocationRequestAnswersItsOwnListener() throws Exception {
        Host.grantPermissions();
        Location fix = new Location("gps");
        fix.setLatitude(-15.7939);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation("gps", fix);
        CurrentLocationManager manager = new CurrentLocationManager(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LibraryCallsTest second = new LibraryCallsTest();
        manager.requestCurrentLocation(activity, this);
        manager.requestCurrentLocation(activity, second);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(-15.7939), events);
        assertEquals(List.of(-15.7939), second.events);
    }

    @Test
    public void deviceAndSystemHelpers() throws Exception {
        Host.grantPermissions();
        ContentResolver cr = app.getContentResolver();
        ShadowTelephonyManager phone = shadowOf(app.getSystemService(TelephonyManager.class));
        phone.setDeviceId("356938035643809");
        assertEquals("356938035643809", SystemUtils.getDeviceId(app));
        phone.setDeviceId("000000000000000");
        Secure.putString(cr, Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", SystemUtils.getDeviceId(app));
        Secure.putString(cr, Secure.ANDROID_ID, "9774d56d682e549c");
        ShadowBuild.setSerial("unknown");
        assertEquals(Installation.id(app), SystemUtils.getDeviceId(app));

        ShadowBuild.setModel("X1");
        assertEquals(android.os.Build.MANUFACTURER + " X1", SystemUtils.getDeviceModel());
        assertEquals("br.com.welnolia.service_1.6.1", SystemUtils.getApp(app));
        Secure.putInt(cr, Secure.LOCATION_MODE, Secure.LOCATION_MODE_OFF);
        assertFalse(SystemUtils.isLocationEnabled(app));
        Secure.putInt(cr, Secure.LOCATION_MODE, Secure.LOCATION_MODE_HIGH_ACCURACY);
        assertTrue(SystemUtils.isLocationEnabled(app));
        assertEquals("LOCATION_MODE_HIGH_ACCURACY (3)", SystemUtils.getLocationModeOrEnabledProviderForDebug(app));
        Global.putInt(cr, Global.AIRPLANE_MODE_ON, 1);
        assertTrue(SystemUtils.isAirplaneModeOn(app));
        assertNull(SystemUtils.getAPNConfiguration(app));
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-03:00"));
        assertEquals(-3, DateUtils.getTimeZoneOffset());
        assertEquals(new Date(10_800_000), DateUtils.toUtc(new Date(0)));
    }

    @Test
    public void zipRoundTrip() throws Exception {
        File dir = new File(app.getFilesDir(), "origem/sub");
        dir.mkdirs();
        Files.writeString(Paths.get(dir.getPath(), "b.txt"), "dois");
        String zip = app.getFilesDir() + "/pacote.zip";
        String target = app.getCacheDir().getPath();
        Zip.zipDir("pacote.zip", dir.getParentFile(), app.getFilesDir().getPath());
        Zip.unzipFile(zip, target, false);
        assertFalse(isOpen(zip));
        assertEquals("dois", Files.readString(Paths.get(target, "sub/b.txt")));
        assertThrows(IOException.class, () -> Zip.unzipFile(zip, target, false));
        assertFalse(isOpen(zip));

        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("../x"));
        }
        assertThrows(ZipException.class, () -> Zip.unzipFile(zip, target, true));
        assertFalse(Files.exists(Paths.get(target, "../x")));
    }

    public void onCurrentLocationReceived(Location location) {
        events.add(location.getLatitude());
    }

    public void onNoLocationReceived() {
        events.add("nenhuma");
    }

    public void onError() {
        events.add("erro");
    }

    /** Whether this process holds a file handle on the path. */
    private static boolean isOpen(String path) throws IOException {
        String file = new File(path).getCanonicalPath();
        try (DirectoryStream<Path> handles = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
            for (Path handle : handles) {
                try {
                    if (Files.readSymbolicLink(handle).toString().equals(file)) return true;
                } catch (IOException closedMeanwhile) {
                }
            }
        }
        return false;
    }

    private void oldDatabase(int validToken) {
        old.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(old, null);
        db.execSQL("CREATE TABLE AUTHDEVICE (TOKEN, USERNAME, USERID, VALID_TOKEN)");
        db.execSQL("CREATE TABLE DEVICE (DEVICE_ID, NAME, PASSWORD, PHONE_NUMBER, IMEI, TRACKING_INTERVAL, TRACKER_ID, TIMEZONE)");
        db.execSQL("INSERT INTO AUTHDEVICE VALUES (?, ?, ?, ?)", new Object[]{"tk", "joao", "42", validToken});
        db.execSQL("INSERT INTO DEVICE VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[]{1, "Caminhao", "654321", "", "35693", 300, 77, -3});
        db.setVersion(24);
        db.close();
    }
}
