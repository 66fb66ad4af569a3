package br.com.brirerix.android.welnolia.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import br.com.brirerix.android.welnolia.common.model.Device;
import br.com.brirerix.android.welnolia.common.utils.SystemUtils;
import br.com.welnolia.common.tracker.auth.Auth;
import br.com.welnolia.common.tracker.auth.AuthorizationService;
import br.com.welnolia.common.tracker.tracker.TrackerDevice;
import br.com.welnolia.common.tracker.tracker.TrackerPreferences;
import br.com.welnolia.service.R;
import br.com.welnolia.testing.Host;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import webservice.WebServiceReplacement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tracker-setup wizard, opened by StartupActivity after a login that found no tracker, run
 * against the web service replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateTrackerTest {

    private static final String USER = "ana@frota.example";
    private static final String IMEI = "356938035643809";

    private final TimeZone defaultZone = TimeZone.getDefault();
    private WebServiceReplacement web;
    private Activity startup;

    @Before
    public void setUp() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("America/Sao_Paulo"));
        web = Host.startWebService(USER + ":senha1234");
        Host.grantPermissions();
        shadowOf((TelephonyManager) Host.app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
        AuthorizationService.login(Host.app(), USER, "senha1234", "4", false);
        Host.runStartedServices();
        startup = Host.launch(StartupActivity_.intent(Host.app()).get());
    }

    @After
    public void tearDown() throws Exception {
        Host.reset();
        TimeZone.setDefault(defaultZone);
    }

    @Test
    public void namePageDefaultsToDeviceModelAndBackCancels() throws Exception {
        Activity wizard = Host.follow(startup);
        EditText name = wizard.findViewById(R.id.tracker_name);
        View next = wizard.findViewById(R.id.button_next);
        assertEquals(SystemUtils.getDeviceModel(), name.getText().toString());
        assertTrue(next.isEnabled());

        name.requestFocus();
        assertEquals("", name.getText().toString());
        assertFalse(next.isEnabled());
        type(name, "  ");
        assertFalse(next.isEnabled());
        type(name, "Carro da Ana");
        assertTrue(next.isEnabled());

        wizard.onBackPressed();
        assertResult(wizard, Activity.RESULT_CANCELED);
        assertTrue(startup.isFinishing());
    }

    @Test
    public void phoneFieldFormatsTypedDigits() throws Exception {
        Activity wizard = Host.follow(startup);
        EditText phone = wizard.findViewById(R.id.tracker_phone);
        assertEquals("(__) ____-____", phone.getText().toString());
        wizard.findViewById(R.id.button_next).performClick();
        phone.requestFocus();
        assertEquals("", phone.getText().toString());

        type(phone, "11");
        assertEquals("(11", phone.getText().toString());
        type(phone, "3");
        assertEquals("(11) 3", phone.getText().toString());
        type(phone, "33344");
        assertEquals("(11) 3333-44", phone.getText().toString());
        type(phone, "44");
        assertEquals("(11) 3333-4444", phone.getText().toString());
        type(phone, "5");
        assertEquals("(11) 33334-4445", phone.getText().toString());
        type(phone, "9");
        assertEquals("(11) 33334-4445", phone.getText().toString());
        phone.getText().delete(phone.length() - 1, phone.length());
        assertEquals("(11) 3333-4444", phone.getText().toString());
    }

    @Test
    public void nextRegistersTypedPhoneAndPasswordAndOpensControlPanel() throws Exception {
        Activity wizard = Host.follow(startup);
        EditText name = wizard.findViewById(R.id.tracker_name);
        View next = wizard.findViewById(R.id.button_next);
        View skip = wizard.findViewById(R.id.button_skip);
        name.requestFocus();
        type(name, "Carro da Ana");
        assertEquals("(__) ____-____", ((TextView) wizard.findViewById(R.id.tracker_phone)).getText().toString());
        next.performClick();

        type(wizard.findViewById(R.id.tracker_phone), "11987654321");
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertEquals(View.GONE, next.getVisibility());
        type(wizard.findViewById(R.id.tracker_password), "482913");
        assertEquals(View.GONE, skip.getVisibility());
        assertTrue(next.isEnabled() && next.isShown());
        next.performClick();
        assertEquals(Host.app().getString(R.string.creating_tracker), message(ShadowDialog.getLatestDialog()));

        Host.runStartedServices();
        WebServiceReplacement.Tracker sent = assertRegistered("Carro da Ana");
        assertEquals("11987654321", sent.phoneNumber);
        assertEquals("482913", sent.password);
        assertResult(wizard, Activity.RESULT_OK);
        assertEquals(MainActivity_.class.getName(), shadowOf(startup).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void skipWithBadInputSendsNoPhoneAndRandomPassword() throws Exception {
        Activity wizard = Host.follow(startup);
        wizard.findViewById(R.id.button_next).performClick();
        TextInputLayout phoneLayout = wizard.findViewById(R.id.tracker_phone_input_layout);
        TextInputLayout passwordLayout = wizard.findViewById(R.id.tracker_password_input_layout);
        type(wizard.findViewById(R.id.tracker_phone), "119876");
        type(wizard.findViewById(R.id.tracker_password), "12");
        assertEquals(Host.app().getString(R.string.create_tracker_phone_error), String.valueOf(phoneLayout.getError()));
        assertEquals(Host.app().getString(R.string.create_tracker_password_error), String.valueOf(passwordLayout.getError()));
        assertEquals(View.GONE, wizard.findViewById(R.id.button_next).getVisibility());

        wizard.findViewById(R.id.button_skip).performClick();
        Host.runStartedServices();
        WebServiceReplacement.Tracker sent = assertRegistered(SystemUtils.getDeviceModel());
        assertNull(sent.phoneNumber);
        assertTrue(sent.password, sent.password.matches("\\d{6}"));
        assertResult(wizard, Activity.RESULT_OK);
    }

    @Test
    public void serverErrorShowsItsDialogAndReturnsError() throws Exception {
        Activity wizard = Host.follow(startup);
        wizard.findViewById(R.id.button_next).performClick();
        web.revokeTokens(USER);
        wizard.findViewById(R.id.button_skip).performClick();
        Host.runStartedServices();

        assertTrue(web.trackers(USER).isEmpty());
        assertNull(TrackerDevice.getTrackerDevice(wizard));
        assertFalse(Auth.hasValidAuthToken(wizard));
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals(Host.app().getString(R.string.exception_invalid_token), message(error));

        ((AlertDialog) error).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertResult(wizard, CreateTrackerActivity.RESULT_CREATE_TRACKER_ERROR);
        assertTrue(startup.isFinishing());
    }

    @Test
    public void recreationKeepsPagesAndSyncUnderWay() throws Exception {
        Intent intent = shadowOf(startup).getNextStartedActivityForResult().intent;
        ActivityController<CreateTrackerActivity_> controller = Robolectric.buildActivity(CreateTrackerActivity_.class, intent).setup();
        EditText name = controller.get().findViewById(R.id.tracker_name);
        name.requestFocus();
        type(name, "Moto do Rui");
        controller.get().findViewById(R.id.button_next).performClick();
        controller.get().findViewById(R.id.button_skip).performClick();
        // CommunicationService sets this first; the screen turns while the registration runs
        TrackerPreferences.from(Host.app()).setExecutingTrackerSync(true);

        controller.recreate();
        CreateTrackerActivity wizard = controller.get();
        FragmentManager fragments = wizard.getSupportFragmentManager();
        assertSame(fragments.findFragmentByTag("trackerNamePageFragment"), wizard.trackerNamePageFragment);
        assertSame(fragments.findFragmentByTag("trackerSmsConfigPageFragment"), wizard.trackerSmsConfigPageFragment);
        assertEquals("Moto do Rui", wizard.trackerNamePageFragment.getTrackerName());
        assertTrue(wizard.isWaitingTrackerSync);
        assertFalse(wizard.isFinishing());

        // the registration ends while the screen is away; on return it reads the stored result
        controller.pause();
        Host.runStartedServices();
        assertFalse(wizard.isFinishing());
        controller.resume();
        assertRegistered("Moto do Rui");
        assertResult(wizard, Activity.RESULT_OK);
    }

    /** Types the text one key at a time, as a user does. */
    private static void type(EditText field, String text) {
        for (char key : text.toCharArray()) {
            field.append(String.valueOf(key));
        }
        ShadowLooper.idleMainLooper();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Checks the single tracker the server now holds and its copy in Room; returns the former. */
    private WebServiceReplacement.Tracker assertRegistered(String name) {
        assertEquals(1, web.trackers(USER).size());
        WebServiceReplacement.Tracker sent = web.trackers(USER).get(0);
        assertEquals(name, sent.name);
        assertEquals(120, sent.trackingInterval);
        assertEquals(IMEI, sent.IMEI);
        assertEquals(-3, sent.timeZone);
        Device saved = TrackerDevice.getTrackerDevice(Host.app());
        assertEquals(sent.trackerId, saved.getTrackerId());
        assertEquals(name, saved.getName());
        assertEquals(sent.password, saved.getPassword());
        assertEquals(sent.phoneNumber, saved.getPhoneNumber());
        assertEquals(IMEI, saved.getIMEI());
        return sent;
    }

    /** Checks the wizard's result and hands it to StartupActivity, as Android does. */
    private void assertResult(Activity wizard, int resultCode) {
        assertEquals(resultCode, shadowOf(wizard).getResultCode());
        assertTrue(wizard.isFinishing());
        shadowOf(startup).receiveResult(wizard.getIntent(), resultCode, null);
        ShadowLooper.idleMainLooper();
    }
}
