/*
 * Runs login in the background as an IntentService. The static login starts the generated subclass
 * with the credentials as extras, and that subclass's onHandleIntent calls the login action here
 * on the worker thread. The action builds a request from device data, calls the remote login
 * service and stores any returned token through AuthBLL. Around the call it marks the login as
 * running in AuthPreferences, then saves the result code, clears the mark and broadcasts the
 * result to LoginResultReceiver subclasses.
 */
package br.com.welnolia.common.tracker.auth;

import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import br.com.brirerix.android.welnolia.common.configuration.Configuration;
import br.com.brirerix.android.welnolia.common.logging.Log;
import br.com.brirerix.android.welnolia.common.model.AuthToken;
import br.com.brirerix.android.welnolia.common.model.dto.UserLoginDTO;
import br.com.brirerix.android.welnolia.common.model.enumerations.ExceptionEnum;
import br.com.brirerix.android.welnolia.common.utils.SystemUtils;
import br.com.welnolia.common.tracker.bll.AuthBLL;
import br.com.welnolia.common.tracker.gcm.GcmRegistration;
import br.com.welnolia.common.tracker.network.IServices;
import br.com.welnolia.common.tracker.network.ServicesBuilder;
import br.com.welnolia.common.tracker.network.TypedServiceResult;

import org.androidannotations.annotations.EIntentService;
import org.androidannotations.annotations.ServiceAction;

/**
 * Serviço de autenticação e autorização
 */
@EIntentService
public class AuthorizationService extends IntentService {

    /**
     * This is set in onCreate, before any intent is handled.
     */
    private String baseServiceURL;

    public static void login(
        Context context,
        String username,
        String password,
        String typeOS,
        boolean isPartnerClient) {
        AuthorizationService_.intent(context)
                .login(username, password, typeOS, isPartnerClient)
                .start();
    }

    public AuthorizationService() {
        super(AuthorizationService.class.getSimpleName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        baseServiceURL = Configuration.getBaseServiceURL();
    }

    /**
     * This method is empty here. Intent dispatch is done by the AuthorizationService_ override,
     * which calls this method before it routes the login action.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
    }

    @ServiceAction
    void login(String username, String password, String typeOS, boolean isPartnerClient) {
        // broadcasts result and stores result for later use
        AuthPreferences authPreferences = AuthPreferences.from(this);
        // The flag is set before the network call so that Auth.isExecutingLogin reports true while
        // the call runs.
        authPreferences.setExecutingLogin(true);
        // This default covers a thrown exception. If executeLogin throws, for example when
        // AuthBLL.insertAuthDevice fails, the finally block still saves and broadcasts
        // COMMUNICATION_ERROR and clears the flag, and then the exception propagates.
        ExceptionEnum result = ExceptionEnum.COMMUNICATION_ERROR;
        try {
            result = executeLogin(username, password, typeOS, isPartnerClient);
        } finally {
            authPreferences.setAuthorizationResult(result.getCode());
            authPreferences.setExecutingLogin(false);
            LoginResultReceiver.broadcastResult(this, result);
        }
    }

    private ExceptionEnum executeLogin(
        String username, String password, String typeOS, boolean isPartnerClient) {
        String imei = SystemUtils.getDeviceId(this);
        String regId = GcmRegistration.getRegistrationId(this);
        boolean isWelnolia = false;
        // isWelnolia is always the inverse of isPartnerClient.
        if(!isPartnerClient){
            isWelnolia = true;
        }

        UserLoginDTO userLogin = new UserLoginDTO();
        userLogin.setUser(username);
        userLogin.setPassword(password);
        userLogin.setTypeOS(typeOS);
        userLogin.setImei(imei);
        userLogin.setRegistrationId(regId);
        userLogin.setModel(SystemUtils.getDeviceModel());
        userLogin.setWelnolia(isWelnolia);

        IServices services = new ServicesBuilder().baseUrl(baseServiceURL).build();
        TypedServiceResult<AuthToken> serviceResult =
                TypedServiceResult.executeServicesCall(services.login(userLogin));

        // There are three outcomes. An unsuccessful call returns its own exceptionEnum. A
        // successful call with no body returns NO_SERVER_RESPONSE and stores nothing. A successful
        // call with a token stores the token and then returns the call's exceptionEnum.
        if (serviceResult.isSuccessful) {
            if (serviceResult.value == null) {
                return ExceptionEnum.NO_SERVER_RESPONSE;
            } else {
                AuthBLL.insertAuthDevice(this, serviceResult.value);
            }
        }

        return serviceResult.exceptionEnum;
    }

    /**
     * Base class for listeners of login results. Subclasses implement onReceive and use getResult
     * to read the ExceptionEnum sent as a serializable extra.
     */
    public static abstract class LoginResultReceiver extends BroadcastReceiver {
        public static final String TAG = AuthorizationService.class.getSimpleName() + "." + LoginResultReceiver.class.getSimpleName();
        public static final String ACTION_LOGIN_RESULT = "br.com.welnolia.AuthorizationService.ACTION_LOGIN_RESULT";
        public static final String EXTRA_RESULT = "result";

        public static void broadcastResult(Context context, ExceptionEnum result) {
            Log.d(TAG, "Broadcasting Intent(" + ACTION_LOGIN_RESULT + ")");

            Intent intent = new Intent(ACTION_LOGIN_RESULT);
            intent.putExtra(EXTRA_RESULT, result);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

        public ExceptionEnum getResult(Intent intent) {
            // This returns null when the intent lacks the result extra.
            return (ExceptionEnum) intent.getSerializableExtra(EXTRA_RESULT);
        }

        public void registerLocalBroadcast(Context context) {
            LocalBroadcastManager.getInstance(context).registerReceiver(this, new IntentFilter(ACTION_LOGIN_RESULT));
        }

        public void unregisterLocalBroadcast(Context context) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        }
    }
}
