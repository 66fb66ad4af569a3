/*
 * Runs tracker-related server calls on a background IntentService: logging in, looking up the
 * tracker record by IMEI or by stored id, registering a new tracker and pushing the GCM
 * registration id. The static helpers build intents through CommunicationService_, whose
 * onHandleIntent routes each action name back to the matching @ServiceAction method here. Each
 * action calls a private execute method that builds an IServices client, runs the call through
 * TypedServiceResult and reduces the outcome to an ExceptionEnum. Successful tracker lookups save
 * or remove the local Device. The sync actions flag TrackerPreferences while they run, store the
 * result code and announce it with local broadcasts through the nested receiver classes.
 */
package br.com.welnolia.common.tracker.service;

import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import br.com.brirerix.android.welnolia.common.configuration.Configuration;
import br.com.brirerix.android.welnolia.common.logging.Log;
import br.com.brirerix.android.welnolia.common.model.AuthToken;
import br.com.brirerix.android.welnolia.common.model.Device;
import br.com.brirerix.android.welnolia.common.model.dto.TrackerDTO;
import br.com.brirerix.android.welnolia.common.model.dto.UserLoginDTO;
import br.com.brirerix.android.welnolia.common.model.enumerations.ExceptionEnum;
import br.com.brirerix.android.welnolia.common.utils.DateUtils;
import br.com.brirerix.android.welnolia.common.utils.SystemUtils;
import br.com.welnolia.common.tracker.auth.Auth;
import br.com.welnolia.common.tracker.bll.AuthBLL;
import br.com.welnolia.common.tracker.bll.DeviceBLL;
import br.com.welnolia.common.tracker.gcm.GcmRegistration;
import br.com.welnolia.common.tracker.network.IServices;
import br.com.welnolia.common.tracker.network.ServicesBuilder;
import br.com.welnolia.common.tracker.network.TypedServiceResult;
import br.com.welnolia.common.tracker.tracker.TrackerDevice;
import br.com.welnolia.common.tracker.tracker.TrackerPreferences;

import org.androidannotations.annotations.EIntentService;
import org.androidannotations.annotations.ServiceAction;

/**
 * IntentService handles queued intents one at a time on its worker thread, so the actions below
 * never overlap within this service.
 */
@EIntentService
public class CommunicationService extends IntentService {

    /**
     * Read once in onCreate. executeLogin and executeRegisterTrackerOnServer use this cached
     * value, while the sync and registration-id calls read Configuration again on each call.
     */
    private String baseServiceURL;

    @Deprecated
    public static void login(Context context, String username, String password, String typeOS,
                             String trackerName, String trackerPassword, String phoneNumber, Integer trackingInterval) {
        // The intent carries every argument as an extra, including both passwords, and
        // CommunicationService_.onHandleIntent unpacks them under the same keys.
        CommunicationService_.intent(context).login(username, password, typeOS, trackerName, trackerPassword, phoneNumber, trackingInterval).start();
    }

    public static void restoreTracker(Context context) {
        // Queues restoreTracker, which looks the tracker up by this device's IMEI.
        CommunicationService_.intent(context).restoreTracker().start();
    }

    public static void registerTrackerOnServer(Context context, String trackerName, String trackerPassword, String phoneNumber, Integer trackingInterval) {
        // Queues registerTrackerOnServer, which creates the tracker on the server and then stores
        // it locally.
        CommunicationService_.intent(context).registerTrackerOnServer(trackerName, trackerPassword, phoneNumber, trackingInterval).start();
    }

    public static void syncDownTrackerInfo(Context context) {
        // Queues syncDownTrackerInfo, which refreshes the tracker by its stored id and fails with
        // TRACKER_NOT_FOUND when no tracker is saved locally.
        CommunicationService_.intent(context).syncDownTrackerInfo().start();
    }

    public static void sendRegistrationId(Context context) {
        // Also called from onHandleIntent to retry a GCM id that was not marked as sent.
        CommunicationService_.intent(context).sendRegistrationId().start();
    }

    public CommunicationService() {
        // The name is handed to IntentService for its worker thread.
        super("CommunicationService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs before any intent is handled, so the field is set before the actions use
        // it.
        this.baseServiceURL = Configuration.getBaseServiceURL();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Resend the GCM registration id if it never reached the server
        if (GcmRegistration.isRegistered(this) && !GcmRegistration.isSentToServer(this)
                && !CommunicationService_.ACTION_SEND_REGISTRATION_ID.equals(intent.getAction()))
        {
            // The new intent is queued behind the current one, so the resend runs after the
            // current action finishes.
            sendRegistrationId(this);
        }
    }

    /**
     * Chains login, IMEI lookup and registration, and each step runs only if the previous one
     * returned SUCCESS. Example: login succeeds and the lookup succeeds but finds no tracker, so
     * the device is registered with the given name and interval. Any failure goes to
     * TrackerDevice.handleExceptionEnum, and the final result is broadcast through
     * LoginResultReceiver.
     */
    @Deprecated
    @ServiceAction
    void login(String username, String password, String typeOS,
               String trackerName, String trackerPassword, String phoneNumber, Integer trackingInterval) {
        ExceptionEnum result = executeLogin(username, password, typeOS);

        if (result == ExceptionEnum.SUCCESS) {
            result = executeSyncDownTrackerInfoByIMEI();
        }

        // trackerDeviceExists reads the Device that the lookup just above may have saved, so a
        // tracker already bound to this IMEI on the server is not registered again.
        if (result == ExceptionEnum.SUCCESS && !trackerDeviceExists()) {
            result = executeRegisterTrackerOnServer(trackerName, trackerPassword, phoneNumber, trackingInterval);
        }

        if (result != ExceptionEnum.SUCCESS) {
            TrackerDevice.handleExceptionEnum(this, result);
        }

        LoginResultReceiver.broadcastResult(this, result);
    }

    /**
     * Refreshes the local tracker from the server using this device's IMEI, and marks the sync as
     * running in TrackerPreferences while it does so.
     */
    @ServiceAction
    void restoreTracker() {
        TrackerPreferences trackerPreferences = TrackerPreferences.from(this);
        // Set before the try, so anyone reading TrackerPreferences sees a sync in progress until
        // the finally block clears the flag.
        trackerPreferences.setExecutingTrackerSync(true);
        // Starts as a failure, so if the lookup throws, the finally block still stores and
        // broadcasts COMMUNICATION_ERROR.
        ExceptionEnum result = ExceptionEnum.COMMUNICATION_ERROR;

        try {
            result = executeSyncDownTrackerInfoByIMEI();

            if (result != ExceptionEnum.SUCCESS) {
                TrackerDevice.handleExceptionEnum(this, result);
            }
        } finally {
            // Runs even when an exception escapes: it stores the code, clears the running flag and
            // notifies TrackerSyncReceiver listeners.
            trackerPreferences.setSyncResult(result.getCode());
            trackerPreferences.setExecutingTrackerSync(false);
            TrackerSyncReceiver.broadcastResult(this, result);
        }
    }

    /**
     * Uses the same progress and result bookkeeping as restoreTracker, but creates the tracker on
     * the server instead of looking it up.
     */
    @ServiceAction
    void registerTrackerOnServer(String trackerName, String trackerPassword, String phoneNumber, Integer trackingInterval) {
        TrackerPreferences trackerPreferences = TrackerPreferences.from(this);
        trackerPreferences.setExecutingTrackerSync(true);
        ExceptionEnum result = ExceptionEnum.COMMUNICATION_ERROR;

        try {
            result = executeRegisterTrackerOnServer(trackerName, trackerPassword, phoneNumber, trackingInterval);

            if (result != ExceptionEnum.SUCCESS) {
                TrackerDevice.handleExceptionEnum(this, result);
            }
        } finally {
            trackerPreferences.setSyncResult(result.getCode());
            trackerPreferences.setExecutingTrackerSync(false);
            TrackerSyncReceiver.broadcastResult(this, result);
        }
    }

    /**
     * Uses the same bookkeeping again, refreshing the tracker by its stored id.
     */
    @ServiceAction
    void syncDownTrackerInfo() {
        TrackerPreferences trackerPreferences = TrackerPreferences.from(this);
        trackerPreferences.setExecutingTrackerSync(true);
        ExceptionEnum result = ExceptionEnum.COMMUNICATION_ERROR;

        try {
            result = executeSyncDownTrackerInfoByID();

            if (result != ExceptionEnum.SUCCESS) {
                TrackerDevice.handleExceptionEnum(this, result);
            }
        } finally {
            trackerPreferences.setSyncResult(result.getCode());
            trackerPreferences.setExecutingTrackerSync(false);
            TrackerSyncReceiver.broadcastResult(this, result);
        }
    }

    @ServiceAction
    void sendRegistrationId() {
        // Without a saved auth token or a GCM id the method does nothing, and the sent flag stays
        // as it was.
        if (hasValidLogin() && GcmRegistration.isRegistered(this)) {
            ExceptionEnum result = executeSendRegistrationId();

            if (result == ExceptionEnum.SUCCESS) {
                // Once the id is marked as sent, onHandleIntent stops queuing resends.
                GcmRegistration.setSentToServer(this, true);
            } else {
                // handleExceptionEnum reports whether to dismiss the failure. When it returns true
                // the sent flag is left alone; otherwise the flag is cleared, so the next intent
                // queues a resend.
                boolean shouldDismiss = TrackerDevice.handleExceptionEnum(this, result);

                if (!shouldDismiss) {
                    GcmRegistration.setSentToServer(this, false);
                }
            }
        }
    }

    /**
     * True whenever Auth returns any token; no other check is made.
     */
    private boolean hasValidLogin() {
        AuthToken result = Auth.getAuthToken(this);
        return result != null;
    }

    /**
     * True when a tracker Device is stored locally.
     */
    private boolean trackerDeviceExists() {
        Device result = DeviceBLL.getTrackerDevice(this);
        return result != null;
    }

    /**
     * Sends the credentials with this device's IMEI, GCM id and model, and stores the returned
     * token through AuthBLL. A successful call with an empty body becomes NO_SERVER_RESPONSE.
     * Otherwise the call's own ExceptionEnum is returned, so nothing is stored on failure.
     */
    private ExceptionEnum executeLogin(String username, String password, String typeOS) {
        String imei = SystemUtils.getDeviceId(this);
        String registrationId = GcmRegistration.getRegistrationId(this);

        UserLoginDTO loginDTO = new UserLoginDTO();
        loginDTO.setUser(username);
        loginDTO.setPassword(password);
        loginDTO.setTypeOS(typeOS);
        loginDTO.setImei(imei);
        loginDTO.setRegistrationId(registrationId);
        loginDTO.setModel(SystemUtils.getDeviceModel());
        loginDTO.setWelnolia(false);

        // No auth token is attached, since this call is what obtains one.
        IServices services = new ServicesBuilder().baseUrl(baseServiceURL).build();
        TypedServiceResult<AuthToken> result = TypedServiceResult.executeServicesCall(services.login(loginDTO));

        if (result.isSuccessful) {
            if (result.value != null) {
                AuthBLL.insertAuthDevice(this, result.value);
            } else {
                return ExceptionEnum.NO_SERVER_RESPONSE;
            }
        }

        return result.exceptionEnum;
    }

    /**
     * Asks the server for the tracker bound to this IMEI. On success, a returned tracker replaces
     * the stored Device. An empty answer removes the stored Device only if one existed, and either
     * change is broadcast through TrackerChangedReceiver. A failed call leaves local data
     * untouched and only returns its ExceptionEnum.
     */
    private ExceptionEnum executeSyncDownTrackerInfoByIMEI() {
        AuthToken authToken = Auth.getAuthToken(this);
        String imei = SystemUtils.getDeviceId(this);

        IServices services = new ServicesBuilder()
                .baseUrl(Configuration.getBaseServiceURL())
                .authToken(authToken)
                .build();

        TypedServiceResult<TrackerDTO> result = TypedServiceResult.executeServicesCall(services.getTrackerInfoByImei(imei));

        if (result.isSuccessful) {
            Device newDevice = result.value == null ? null : result.value.toDevice();
            // Read before any save, so the removal branch below can tell whether there was a
            // Device to remove.
            Device currentDevice = DeviceBLL.getTrackerDevice(this);

            if (newDevice != null) {
                DeviceBLL.save(this, newDevice);
                TrackerChangedReceiver.broadcastTrackerChanged(this);
            }

            if (newDevice == null && currentDevice != null) {
                DeviceBLL.remove(this);
                TrackerChangedReceiver.broadcastTrackerChanged(this);
            }
        }

        return result.exceptionEnum;
    }

    /**
     * Works like the IMEI lookup but is keyed by the stored tracker id. It needs a local Device
     * first and returns TRACKER_NOT_FOUND without any network call when there is none.
     */
    private ExceptionEnum executeSyncDownTrackerInfoByID() {
        ExceptionEnum syncResult;
        Device currentDevice = DeviceBLL.getTrackerDevice(this);

        if (currentDevice == null) {
            syncResult = ExceptionEnum.TRACKER_NOT_FOUND;
        } else {
            AuthToken authToken = Auth.getAuthToken(this);

            IServices services = new ServicesBuilder()
                    .baseUrl(Configuration.getBaseServiceURL())
                    .authToken(authToken)
                    .build();

            TypedServiceResult<TrackerDTO> result = TypedServiceResult.executeServicesCall(services.getTrackerInfoById(currentDevice.getTrackerId()));

            if (result.isSuccessful) {
                if (result.value != null) {
                    Device foundDevice = result.value.toDevice();
                    DeviceBLL.save(this, foundDevice);
                    TrackerChangedReceiver.broadcastTrackerChanged(this);
                }

                // Unlike the IMEI lookup, an empty answer here always removes and broadcasts,
                // since a Device was found above.
                if (result.value == null) {
                    DeviceBLL.remove(this);
                    TrackerChangedReceiver.broadcastTrackerChanged(this);
                }
            }

            syncResult = result.exceptionEnum;
        }

        return syncResult;
    }

    /**
     * Posts a new tracker built from the arguments, this device's IMEI and the current time zone
     * offset. The server answers with the new tracker id, which TrackerDevice.createTracker stores
     * together with the same values. A successful call that returns no id is reported as
     * TRACKER_NOT_FOUND.
     */
    private ExceptionEnum executeRegisterTrackerOnServer(String trackerName, String trackerPassword,
                                                         String phoneNumber, Integer trackingInterval) {

        IServices services = new ServicesBuilder()
                .baseUrl(baseServiceURL)
                .authToken(Auth.getAuthToken(this))
                .build();

        String imei = SystemUtils.getDeviceId(this);
        int timeZoneOffset = DateUtils.getTimeZoneOffset();

        TrackerDTO trackerDTO = new TrackerDTO();
        trackerDTO.name = trackerName;
        trackerDTO.password = trackerPassword;
        trackerDTO.phoneNumber = phoneNumber;
        trackerDTO.trackingInterval = trackingInterval;
        trackerDTO.IMEI = imei;
        trackerDTO.timeZone = timeZoneOffset;

        TypedServiceResult<Integer> result = TypedServiceResult.executeServicesCall(services.saveTrackerInfo(trackerDTO));

        if (result.isSuccessful) {
            if (result.value != null) {
                // The value was checked non-null just above, so the Integer unboxes and widens to
                // long without failing.
                long trackerId = result.value;

                TrackerDevice.createTracker(this, trackerId, trackerName,
                        trackerPassword, phoneNumber, trackingInterval, imei, timeZoneOffset);

                Log.i("APP: ", "Criando rastreador com trackerId:" + trackerId);
            } else {
                return ExceptionEnum.TRACKER_NOT_FOUND;
            }
        }

        return result.exceptionEnum;
    }

    /**
     * Sends only the OS type ANDROID_VISITS and the current GCM id to authDeviceUpdate,
     * authenticated with the saved token. The returned token is ignored and only the ExceptionEnum
     * is used.
     */
    private ExceptionEnum executeSendRegistrationId() {
        AuthToken authToken = Auth.getAuthToken(this);
        String registrationId = GcmRegistration.getRegistrationId(this);

        UserLoginDTO userLoginDTO = new UserLoginDTO();
        userLoginDTO.setTypeOS(UserLoginDTO.ANDROID_VISITS);
        userLoginDTO.setRegistrationId(registrationId);

        IServices services = new ServicesBuilder().baseUrl(Configuration.getBaseServiceURL())
                .authToken(authToken)
                .build();

        TypedServiceResult<AuthToken> result = TypedServiceResult.executeServicesCall(services.authDeviceUpdate(userLoginDTO));
        return result.exceptionEnum;
    }

    /**
     * Local broadcast channel for the outcome of login. Subclasses implement onReceive, register
     * with registerLocalBroadcast and read the ExceptionEnum back with getResult.
     * LocalBroadcastManager delivers only within this app's process.
     */
    @Deprecated
    public static abstract class LoginResultReceiver extends BroadcastReceiver {
        public static final String ACTION_LOGIN_RESULT = "br.com.welnolia.CommunicationService.ACTION_LOGIN_RESULT";
        public static final String EXTRA_RESULT = "result";
        public static final String TAG = "CommunicationService.LoginResultReceiver";

        public static void broadcastResult(Context context, ExceptionEnum result) {
            Log.d(LoginResultReceiver.TAG, "Broadcasting Intent(" + ACTION_LOGIN_RESULT + ")");

            Intent intent = new Intent(ACTION_LOGIN_RESULT);
            // The enum travels as a Serializable extra, which is why getResult casts the value
            // from getSerializableExtra.
            intent.putExtra(EXTRA_RESULT, result);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

        public ExceptionEnum getResult(Intent intent) {
            // Returns null when the intent has no result extra.
            return (ExceptionEnum) intent.getSerializableExtra(EXTRA_RESULT);
        }

        public void registerLocalBroadcast(Context context) {
            LocalBroadcastManager.getInstance(context).
                    registerReceiver(this, new IntentFilter(ACTION_LOGIN_RESULT));
        }

        public void unregisterLocalBroadcast(Context context) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        }
    }

    /**
     * Follows the same pattern for the three sync actions, each of which broadcasts exactly once
     * from its finally block.
     */
    public static abstract class TrackerSyncReceiver extends BroadcastReceiver {
        public static final String ACTION_TRACKER_SYNC_RESULT = "br.com.welnolia.CommunicationService.ACTION_TRACKER_SYNC_RESULT";
        public static final String EXTRA_RESULT = "result";
        public static final String TAG = "CommunicationService.TrackerSyncReceiver";

        public static void broadcastResult(Context context, ExceptionEnum result) {
            Log.d(TAG, "Broadcasting Intent(" + ACTION_TRACKER_SYNC_RESULT + ")");

            Intent intent = new Intent(ACTION_TRACKER_SYNC_RESULT);
            intent.putExtra(EXTRA_RESULT, result);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

        public ExceptionEnum getResult(Intent intent) {
            return (ExceptionEnum) intent.getSerializableExtra(EXTRA_RESULT);
        }

        public void registerLocalBroadcast(Context context) {
            LocalBroadcastManager.getInstance(context).
                    registerReceiver(this, new IntentFilter(ACTION_TRACKER_SYNC_RESULT));
        }

        public void unregisterLocalBroadcast(Context context) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        }
    }

    /**
     * Carries no extra: listeners learn only that the stored tracker Device was saved or removed.
     */
    public static abstract class TrackerChangedReceiver extends BroadcastReceiver {
        public static final String ACTION_TRACKER_CHANGED = "br.com.welnolia.CommunicationService.ACTION_TRACKER_CHANGED";
        public static final String TAG = "CommunicationService.TrackerChangedReceiver";

        public static void broadcastTrackerChanged(Context context) {
            Log.d(TAG, "Broadcasting Intent(" + ACTION_TRACKER_CHANGED + ")");

            Intent intent = new Intent(ACTION_TRACKER_CHANGED);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

        public void registerLocalBroadcast(Context context) {
            LocalBroadcastManager.getInstance(context).
                    registerReceiver(this, new IntentFilter(ACTION_TRACKER_CHANGED));
        }

        public void unregisterLocalBroadcast(Context context) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        }
    }
}
