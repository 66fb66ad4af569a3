/*
 * Hosts the main screen and keeps it open only while a valid auth token and tracker device exist.
 * The check runs on every resume and whenever a tracker-change broadcast arrives. An
 * authorization-error broadcast restarts the app without checking. Restarting launches the startup
 * screen with flags that clear the activities above it, then finishes this one.
 */
package br.com.brirerix.android.welnolia.app;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import br.com.brirerix.android.welnolia.app.fragment.DefaultDialogFragment;
import br.com.welnolia.common.tracker.auth.Auth;
import br.com.welnolia.common.tracker.auth.AuthorizationErrorReceiver;
import br.com.welnolia.common.tracker.service.CommunicationService;
import br.com.welnolia.common.tracker.tracker.TrackerDevice;
import br.com.welnolia.service.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * Tela principal do aplicativo.
 */
@EActivity(R.layout.control_panel)
public class MainActivity extends AppCompatActivity implements DefaultDialogFragment.DialogActionListener {

    /**
     * Configura a toolbar assim que as views são carregadas.
     */
    @AfterViews
    protected void initializeTabs() {
        // Uses the layout's toolbar as the action bar and shows the launcher icon as its logo. The
        // null check covers the case where no action bar is available.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setLogo(R.mipmap.ic_launcher);
            actionBar.setDisplayUseLogoEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked before the receivers are registered. If it fails, the app restarts and this
        // activity finishes.
        assertAuthAndDeviceOrRestart();

        // Active only while resumed, paired with the unregister calls in onPause.
        trackerChangedReceiver.registerLocalBroadcast(this);
        authorizationErrorReceiver.registerLocalBroadcast(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        trackerChangedReceiver.unregisterLocalBroadcast(this);
        authorizationErrorReceiver.unregisterLocalBroadcast(this);
    }

    /**
     * Sempre que o rastreador mudar, verifica a autenticação e o rastreador.
     */
    CommunicationService.TrackerChangedReceiver trackerChangedReceiver = new CommunicationService.TrackerChangedReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            assertAuthAndDeviceOrRestart();
        }
    };

    /**
     * Caso ocorra um erro de autorização, reinicia o aplicativo.
     */
    AuthorizationErrorReceiver authorizationErrorReceiver = new AuthorizationErrorReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            restartApp();
        }
    };

    private void assertAuthAndDeviceOrRestart() {
        if (!Auth.hasValidAuthToken(this) || !TrackerDevice.hasValidTrackerDevice(this)) {
            restartApp();
        }
    }

    private void restartApp() {
        // remove todas as activities da pilha e cria apenas a StartupActivity
        StartupActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK).start();
        // Finishes this activity as well, so it does not stay behind once the startup screen
        // opens.
        finish();
    }

    /**
     * Trata o retorno do {@link DefaultDialogFragment} mostrado nesta tela.
     */
    @Override
    public void onDialogButtonClick(DefaultDialogFragment dialog, int dialogCode, int which, Intent data) {
        // Dialogs here only need closing; nothing else happens.
        dialog.dismiss();
    }
}
