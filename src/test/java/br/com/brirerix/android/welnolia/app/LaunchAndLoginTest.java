package br.com.brirerix.android.welnolia.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import br.com.welnolia.common.tracker.WelnoliaTracker;
import br.com.welnolia.common.tracker.auth.Auth;
import br.com.welnolia.common.tracker.auth.AuthorizationService;
import br.com.welnolia.common.tracker.gcm.GcmRegistration;
import br.com.welnolia.common.tracker.service.CommunicationService;
import br.com.welnolia.common.tracker.tracker.TrackerDevice;
import br.com.welnolia.service.R;
import br.com.welnolia.testing.Host;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import webservice.WebServiceReplacement;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Launch routing, login against the web service replacement, restart on lost login. */
@RunWith(RobolectricTestRunner.class)
public class LaunchAndLoginTest {

    private static final String A = "ana@acme.example", PW_A = "ana12345";
    private static final String B = "bia@acme.example", PW_B = "bia12345";
    private static final String IMEI = "356938035643809";

    private final Application app = Host.app();
    private WebServiceReplacement web;
    private Intent launcher;
    private Activity startup;

    @Before
    public void setUp() throws Exception {
        web = Host.startWebService(A + ":" + PW_A, B + ":" + PW_B);
        Host.grantPermissions();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
        launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    @After
    public void tearDown() throws Exception {
        Host.reset();
    }

    @Test
    public void launcherRoutesToLoginTrackerSetupAndPanel() throws Exception {
        LoginActivity_ login = open();
        assertTrue(login.findViewById(R.id.email).isShown() && login.findViewById(R.id.password).isShown());
        assertNotNull(GcmRegistration.getRegistrationId(app));

        signIn(login, A, PW_A, false);
        Host.runStartedServices();
        assertLoggedIn(login);
        shadowOf(startup).receiveResult(login.getIntent(), RESULT_OK, null);
        Intent wizard = lastStarted(startup);
        assertEquals(CreateTrackerActivity_.class.getName(), wizard.getComponent().getClassName());

        TrackerDevice.createTracker(app, 7, "Moto", "123456", null, 60, IMEI, -180);
        shadowOf(startup).receiveResult(wizard, RESULT_OK, null);
        String services = shadowOf(app).getAllStartedServices().toString();
        assertTrue(services.contains("LocationMonitorService_") && services.contains("LocationSyncService"));
        Host.runStartedServices();
        assertTrue(WelnoliaTracker.isTracking());
        assertEquals(MainActivity_.class.getName(), lastStarted(startup).getComponent().getClassName());
        assertTrue(startup.isFinishing());

        Auth.invalidateAuthToken(app);
        Activity again = Host.launch(launcher);
        shadowOf(again).receiveResult(lastStarted(again), Activity.RESULT_CANCELED, null);
        assertTrue(again.isFinishing());
    }

    @Test
    public void loginRestoresTheAccountsTrackerByImeiAndRemembersUser() throws Exception {
        LoginActivity_ login = open();
        signIn(login, A, PW_A, true);
        assertEquals(text(R.string.executing_login), dialog(login, "progress_dialog"));
        Host.runStartedServices();
        assertNull(dialog(login, "progress_dialog"));
        assertLoggedIn(login);
        assertEquals(A, Auth.getAuthToken(app).getUsername());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getAll().containsValue(PW_A));

        // A registers this device (as the wizard does), then loses the login
        CommunicationService.registerTrackerOnServer(app, "Moto", "123456", null, 60);
        Host.runStartedServices();
        long id = TrackerDevice.getTrackerDevice(app).getTrackerId();
        assertEquals(IMEI, web.tracker(A, id).IMEI);
        Auth.invalidateAuthToken(app);

        // A's user is remembered, not the password; B has no tracker with this IMEI, so A's is cleared
        login = open();
        assertEquals(A + "|", field(login, R.id.email) + "|" + field(login, R.id.password));
        signIn(login, B, PW_B, false);
        Host.runStartedServices();
        assertLoggedIn(login);
        assertNull(TrackerDevice.getTrackerDevice(app));
        Auth.invalidateAuthToken(app);

        // unchecked, the fields were cleared; A gets its tracker back by the IMEI
        login = open();
        assertEquals("", field(login, R.id.email));
        signIn(login, A, PW_A, false);
        Host.runStartedServices();
        assertLoggedIn(login);
        assertEquals(id, TrackerDevice.getTrackerDevice(app).getTrackerId());
    }

    @Test
    public void loginRefusesBadInputAndNoNetwork() throws Exception {
        LoginActivity_ login = open();
        signIn(login, "", PW_A, false);
        assertEquals(text(R.string.error_field_required), error(login, R.id.email_input_layout));
        signIn(login, A, "", false);
        assertEquals(text(R.string.error_field_required), error(login, R.id.password_input_layout));
        signIn(login, A, "abc", false);
        assertEquals(text(R.string.error_invalid_password), error(login, R.id.password_input_layout));
        Host.setNetwork(false);
        signIn(login, A, PW_A, false);
        assertEquals(text(R.string.message_no_internet_connection), dialog(login, "message_dialog"));
        assertNull(dialog(login, "progress_dialog"));
    }

    @Test
    public void failuresThatArriveWhileAwayShowOnReturn() throws Exception {
        ActivityController<LoginActivity_> controller =
                Robolectric.buildActivity(LoginActivity_.class, lastStarted(Host.launch(launcher))).setup();
        LoginActivity_ login = controller.get();

        signIn(login, B, "wrong-password", false);
        away(controller);
        assertEquals(text(R.string.error_incorrect_password), error(login, R.id.password_input_layout));

        signIn(login, A, PW_A, false);
        away(controller);
        assertEquals(text(R.string.restoring_tracker), dialog(login, "progress_dialog"));
        // the server drops A's session before the tracker restore runs
        web.revokeTokens(A);
        away(controller);
        assertNull(dialog(login, "progress_dialog"));
        assertEquals(text(R.string.exception_invalid_token), dialog(login, "message_dialog"));
        assertNull(Auth.getAuthToken(app));
    }

    @Test
    public void registerAndSiteOpenTheBrowserOrSayNoneCan() throws Exception {
        LoginActivity_ login = open();
        int[] views = {R.id.register_button, R.id.site_link};
        String[] urls = {"http://portal.acme.example/Accounts/Register", "https://www.acme.example"};
        for (int i = 0; i < 2; i++) {
            login.findViewById(views[i]).performClick();
            Intent browser = lastStarted(login);
            assertEquals(Intent.ACTION_VIEW + " " + urls[i], browser.getAction() + " " + browser.getDataString());
        }
        shadowOf(app).checkActivities(true);
        for (int i = 0; i < 2; i++) {
            login.findViewById(views[i]).performClick();
            assertEquals(text(R.string.error_activity_not_found_http, urls[i]), dialog(login, "message_dialog"));
        }
    }

    @Test
    public void controlPanelRestartsWhenLoginOrTrackerIsLost() throws Exception {
        AuthorizationService.login(app, A, PW_A, "4", false);
        Host.runStartedServices();
        ActivityController<MainActivity_> panel = panel();
        assertFalse(panel.get().isFinishing());
        panel.pause();
        TrackerDevice.deleteTrackerDevice(app);
        panel.resume();
        assertRestarted(panel);

        panel = panel();
        TrackerDevice.deleteTrackerDevice(app);
        CommunicationService.TrackerChangedReceiver.broadcastTrackerChanged(app);
        ShadowLooper.idleMainLooper();
        assertRestarted(panel);

        panel = panel();
        Auth.invalidateAuthToken(app);
        ShadowLooper.idleMainLooper();
        assertRestarted(panel);
    }

    private LoginActivity_ open() throws Exception {
        startup = Host.launch(launcher);
        return (LoginActivity_) Host.follow(startup);
    }

    private ActivityController<MainActivity_> panel() throws Exception {
        TrackerDevice.createTracker(app, 7, "Moto", "123456", null, 60, IMEI, -180);
        return Robolectric.buildActivity(MainActivity_.class, lastStarted(Host.launch(launcher))).setup();
    }

    /** Then pauses it, as Android pauses a finished activity. */
    private static void assertLoggedIn(Activity login) {
        assertEquals(RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(login.isFinishing());
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(login);
    }

    private static void assertRestarted(ActivityController<MainActivity_> panel) {
        Intent restart = lastStarted(panel.get());
        assertEquals(StartupActivity_.class.getName(), restart.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, restart.getFlags());
        assertTrue(panel.get().isFinishing());
        panel.pause().stop().destroy();
    }

    /** Leaves the screen while the started services run, then comes back. */
    private static void away(ActivityController<LoginActivity_> controller) throws Exception {
        controller.pause().stop();
        Host.runStartedServices();
        controller.restart().resume();
    }

    private static void signIn(Activity login, String user, String password, boolean rememberMe) {
        ((TextView) login.findViewById(R.id.email)).setText(user);
        ((TextView) login.findViewById(R.id.password)).setText(password);
        ((CheckBox) login.findViewById(R.id.remember_me)).setChecked(rememberMe);
        login.findViewById(R.id.sign_in_button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The activity started last; forgets the others. */
    private static Intent lastStarted(Activity activity) {
        Intent last = shadowOf(activity).getNextStartedActivity();
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
        return last;
    }

    /** The message of the newest dialog with that tag, or null. */
    private static String dialog(LoginActivity_ login, String tag) {
        DialogFragment dialog = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag(tag);
        return dialog == null ? null : ((TextView) dialog.getDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private String text(int id, Object... args) {
        return app.getString(id, args);
    }

    private static String field(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String error(Activity activity, int id) {
        return String.valueOf(((TextInputLayout) activity.findViewById(id)).getError());
    }
}
