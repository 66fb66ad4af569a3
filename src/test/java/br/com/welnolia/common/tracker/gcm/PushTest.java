package br.com.welnolia.common.tracker.gcm;

import android.app.AlarmManager;
import android.content.*;
import android.os.SystemClock;

import br.com.brirerix.android.welnolia.common.logging.*;
import br.com.brirerix.android.welnolia.common.utils.SystemUtils;
import br.com.welnolia.common.tracker.auth.*;
import br.com.welnolia.common.tracker.bll.DeviceBLL;
import br.com.welnolia.common.tracker.service.CommunicationService;
import br.com.welnolia.testing.Host;

import com.google.android.gms.iid.InstanceID;

import java.io.*;
import java.util.*;
import java.util.zip.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import webservice.WebServiceReplacement;

import static br.com.brirerix.android.welnolia.common.model.enumerations.NotificationType.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Context app = Host.app();
    private final int[] broadcasts = {0};
    private WebServiceReplacement server;

    @Before
    public void setUp() throws Exception {
        server = Host.startWebService("ana:senha123");
        Host.grantPermissions();
        Host.setNetwork(true);
        new GcmRegistrationIntentService.RegistrationCompleteReceiver() {
            public void onReceive(Context context, Intent intent) {
                broadcasts[0]++;
            }
        }.registerLocalBroadcast(app);
    }

    @After
    public void tearDown() throws Exception {
        Host.reset();
    }

    @Test
    public void tokenIsSentNowOrAfterLogin() throws Exception {
        logIn();
        register();
        assertEquals(InstanceID.getInstance(app).getToken(null, null, null), server.registrationId("ana"));
        assertTrue(GcmRegistration.isSentToServer(app));
        assertEquals(1, broadcasts[0]);

        Auth.invalidateAuthToken(app);
        GcmRegistration.setRegistrationId(app, null);
        register();
        assertFalse(GcmRegistration.isSentToServer(app));
        logIn();
        CommunicationService.restoreTracker(app);
        Host.runStartedServices();
        assertTrue(GcmRegistration.isSentToServer(app));
    }

    @Test
    public void failedRegistrationBacksOff() throws Exception {
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        long now = SystemClock.elapsedRealtime();
        GcmRegistration.setRegistrationId(app, "id-antigo");
        Host.setNetwork(false);
        register();
        assertNull(GcmRegistration.getRegistrationId(app));
        for (long backoff : new long[]{2000, 4000, 8000}) {
            ShadowAlarmManager.ScheduledAlarm retry = alarms.peekNextScheduledAlarm();
            assertEquals(now + backoff, retry.triggerAtTime);
            assertEquals(0, broadcasts[0]);
            alarms.fireAlarm(retry);
            Host.runStartedServices();
        }
        assertNull(alarms.peekNextScheduledAlarm());
        assertEquals(1, broadcasts[0]);
        register();
        assertEquals(now + 2000, alarms.peekNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void trackerEditedMessage() throws Exception {
        logIn();
        CommunicationService.registerTrackerOnServer(app, "Carro", "123456", "11987654321", 60);
        Host.runStartedServices();
        long id = DeviceBLL.getTrackerDevice(app).getTrackerId();
        new CommunicationService.TrackerChangedReceiver() {
            public void onReceive(Context context, Intent intent) {
                broadcasts[0]++;
            }
        }.registerLocalBroadcast(app);
        server.editTracker("ana", id, t -> t.name = "Moto");
        message(TRACKER_EDITED.getCode(), "" + (id + 1));
        message(99, "" + id);
        message(TRACKER_EDITED.getCode(), "abc");
        assertEquals("Carro", DeviceBLL.getTrackerDevice(app).getName());
        assertEquals(0, broadcasts[0]);

        message(TRACKER_EDITED.getCode(), "" + id);
        assertEquals("Moto", DeviceBLL.getTrackerDevice(app).getName());
        assertEquals(1, broadcasts[0]);
        server.deleteTracker("ana", id);
        message(TRACKER_EDITED.getCode(), "" + id);
        assertNull(DeviceBLL.getTrackerDevice(app));
    }

    @Test
    public void requestLogsMessage() throws Exception {
        Log.i("PushTest", "linha nova");
        GcmRegistration.setRegistrationId(app, "reg-7");
        message(REQUEST_LOGS.getCode(), null);
        Map<String, String> entries = new HashMap<>();
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(server.uploadedLogs().get("reg-7")));
        for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
            entries.put(entry.getName(), new String(zip.readAllBytes()));
        }
        assertEquals(Set.of(LogConfigurator.getInstance().getLogDir(app).list()), entries.keySet());
        assertTrue(entries.get("app.log").contains("linha nova"));

        GcmRegistration.setRegistrationId(app, null);
        message(REQUEST_LOGS.getCode(), null);
        assertTrue(server.uploadedLogs().containsKey(SystemUtils.getDeviceId(app)));
        Host.setNetwork(false);
        GcmRegistration.setRegistrationId(app, "reg-8");
        message(REQUEST_LOGS.getCode(), null);
        assertFalse(server.uploadedLogs().containsKey("reg-8"));
    }

    private void logIn() throws Exception {
        AuthorizationService.login(app, "ana", "senha123", "6", false);
        Host.runStartedServices();
    }

    private void register() throws Exception {
        app.startService(new Intent(app, GcmRegistrationIntentService.class));
        Host.runStartedServices();
    }

    // delivered as Google Play services does it
    private void message(int type, String data) throws Exception {
        app.startService(new Intent(app, GcmListenerService.class).putExtra("type", "" + type).putExtra("data", data));
        Host.runStartedServices();
    }
}
