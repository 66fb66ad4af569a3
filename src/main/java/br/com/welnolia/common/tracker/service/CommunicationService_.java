/*
 * Routes intents for CommunicationService by action name, and also builds those intents.
 * IntentBuilder_ sets one of the ACTION_ strings and puts each argument under its _EXTRA key.
 * onHandleIntent here first runs the parent's registration-id check, then reads the same keys back
 * and calls the matching action method. The constants are the shared contract between both sides,
 * so a key renamed in one place must change in the other.
 */
package br.com.welnolia.common.tracker.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class CommunicationService_
        extends CommunicationService {

    public final static String ACTION_LOGIN = "login";
    public final static String ACTION_REGISTER_TRACKER_ON_SERVER = "registerTrackerOnServer";
    public final static String ACTION_RESTORE_TRACKER = "restoreTracker";
    public final static String ACTION_SEND_REGISTRATION_ID = "sendRegistrationId";
    public final static String ACTION_SYNC_DOWN_TRACKER_INFO = "syncDownTrackerInfo";
    public final static String PASSWORD_EXTRA = "password";
    public final static String PHONE_NUMBER_EXTRA = "phoneNumber";
    public final static String TRACKER_NAME_EXTRA = "trackerName";
    public final static String TRACKER_PASSWORD_EXTRA = "trackerPassword";
    public final static String TRACKING_INTERVAL_EXTRA = "trackingInterval";
    public final static String TYPE_OS_EXTRA = "typeOS";
    public final static String USERNAME_EXTRA = "username";

    /**
     * Entry point used by the static helpers in CommunicationService; chain one action method,
     * then start().
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // Called first, so a pending registration-id resend is queued before the requested action
        // runs. An unrecognised action does nothing beyond this call.
        super.onHandleIntent(intent);
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOGIN.equals(action)) {
                final Bundle extras_ = intent.getExtras();
                // A login intent without extras is dropped silently, so no result is broadcast and
                // LoginResultReceiver listeners never hear back.
                if (extras_!= null) {
                    final String username = extras_.getString(USERNAME_EXTRA);
                    final String password = extras_.getString(PASSWORD_EXTRA);
                    final String typeOS = extras_.getString(TYPE_OS_EXTRA);
                    final String trackerName = extras_.getString(TRACKER_NAME_EXTRA);
                    final String trackerPassword = extras_.getString(TRACKER_PASSWORD_EXTRA);
                    final String phoneNumber = extras_.getString(PHONE_NUMBER_EXTRA);
                    // The interval is read with getSerializable rather than getInt, so a missing
                    // or null interval arrives as null instead of zero.
                    final Integer trackingInterval = ((Integer) extras_.getSerializable(TRACKING_INTERVAL_EXTRA));
                    super.login(username, password, typeOS, trackerName, trackerPassword, phoneNumber, trackingInterval);
                    return ;
                } else {
                    return ;
                }
            }
            if (ACTION_RESTORE_TRACKER.equals(action)) {
                super.restoreTracker();
                return ;
            }
            if (ACTION_REGISTER_TRACKER_ON_SERVER.equals(action)) {
                final Bundle extras_ = intent.getExtras();
                // Missing extras drop the request silently: no sync result is broadcast and the
                // TrackerPreferences sync flags are not touched.
                if (extras_!= null) {
                    final String trackerName = extras_.getString(TRACKER_NAME_EXTRA);
                    final String trackerPassword = extras_.getString(TRACKER_PASSWORD_EXTRA);
                    final String phoneNumber = extras_.getString(PHONE_NUMBER_EXTRA);
                    final Integer trackingInterval = ((Integer) extras_.getSerializable(TRACKING_INTERVAL_EXTRA));
                    super.registerTrackerOnServer(trackerName, trackerPassword, phoneNumber, trackingInterval);
                    return ;
                } else {
                    return ;
                }
            }
            if (ACTION_SYNC_DOWN_TRACKER_INFO.equals(action)) {
                super.syncDownTrackerInfo();
                return ;
            }
            if (ACTION_SEND_REGISTRATION_ID.equals(action)) {
                super.sendRegistrationId();
                return ;
            }
        }
    }

    /**
     * Each method sets the action and extras on one intent. start(), inherited from
     * ServiceIntentBuilder, then sends that intent to CommunicationService_.
     */
    public static class IntentBuilder_
            extends ServiceIntentBuilder<IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, CommunicationService_.class);
        }

        public IntentBuilder_ login(String username, String password, String typeOS, String trackerName, String trackerPassword, String phoneNumber, Integer trackingInterval) {
            // The action string chosen here is what onHandleIntent compares against, so the two
            // must stay identical.
            action(ACTION_LOGIN);
            super.extra(USERNAME_EXTRA, username);
            super.extra(PASSWORD_EXTRA, password);
            super.extra(TYPE_OS_EXTRA, typeOS);
            super.extra(TRACKER_NAME_EXTRA, trackerName);
            super.extra(TRACKER_PASSWORD_EXTRA, trackerPassword);
            super.extra(PHONE_NUMBER_EXTRA, phoneNumber);
            // Passed as an Integer, so it is stored as a Serializable and read back the same way,
            // null included.
            super.extra(TRACKING_INTERVAL_EXTRA, trackingInterval);
            return this;
        }

        public IntentBuilder_ restoreTracker() {
            // These three actions take no arguments, so their builders only set the action.
            action(ACTION_RESTORE_TRACKER);
            return this;
        }

        public IntentBuilder_ registerTrackerOnServer(String trackerName, String trackerPassword, String phoneNumber, Integer trackingInterval) {
            action(ACTION_REGISTER_TRACKER_ON_SERVER);
            super.extra(TRACKER_NAME_EXTRA, trackerName);
            super.extra(TRACKER_PASSWORD_EXTRA, trackerPassword);
            super.extra(PHONE_NUMBER_EXTRA, phoneNumber);
            super.extra(TRACKING_INTERVAL_EXTRA, trackingInterval);
            return this;
        }

        public IntentBuilder_ syncDownTrackerInfo() {
            action(ACTION_SYNC_DOWN_TRACKER_INFO);
            return this;
        }

        public IntentBuilder_ sendRegistrationId() {
            action(ACTION_SEND_REGISTRATION_ID);
            return this;
        }

    }
}
