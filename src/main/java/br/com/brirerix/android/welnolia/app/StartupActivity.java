package br.com.brirerix.android.welnolia.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import br.com.welnolia.common.tracker.WelnoliaTracker;
import br.com.welnolia.common.tracker.auth.Auth;
import br.com.welnolia.common.tracker.gcm.GcmRegistrationIntentService;
import br.com.welnolia.common.tracker.tracker.TrackerDevice;

import org.androidannotations.annotations.EActivity;

/**
 * Launcher: sends the user to the login or to the tracker setup until both exist, then starts the
 * tracker and opens the control panel.
 */
@EActivity
public class StartupActivity extends AppCompatActivity {

    static final int REQUEST_LOGIN = 1;
    static final int REQUEST_CREATE_TRACKER = 2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // registra o aparelho no GCM para que exista um token antes do login
        startService(new Intent(this, GcmRegistrationIntentService.class));

        // ao ser recriada, a tela aberta antes ainda devolve o seu resultado
        if (savedInstanceState == null) {
            route();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            route();
        } else {
            // voltar ou erro na tela aberta encerra o aplicativo
            finish();
        }
    }

    /**
     * Opens the first missing step (login, then tracker) or, with both, the control panel.
     */
    private void route() {
        if (!Auth.hasValidAuthToken(this)) {
            LoginActivity_.intent(this).startForResult(REQUEST_LOGIN);
        } else if (!TrackerDevice.hasValidTrackerDevice(this)) {
            CreateTrackerActivity_.intent(this).startForResult(REQUEST_CREATE_TRACKER);
        } else {
            WelnoliaTracker.startServices();
            WelnoliaTracker.startTracking();

            MainActivity_.intent(this).start();
            finish();
        }
    }
}
