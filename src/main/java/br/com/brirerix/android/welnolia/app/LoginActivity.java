/*
 * Signs the user in, restores the account's tracker, and returns RESULT_OK once both succeed.
 * Sign-in checks the fields, starts the login request and shows a progress dialog. The login
 * result arrives by local broadcast, or is read from the stored result in onResume if it came
 * while the activity was paused. On success the remember-me choice is saved and a tracker restore
 * starts; its result is handled the same way through a second receiver and flag. Both waiting
 * flags survive recreation, so a pending step can still be completed.
 */
package br.com.brirerix.android.welnolia.app;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import br.com.brirerix.android.welnolia.app.fragment.DefaultDialogFragment;
import br.com.brirerix.android.welnolia.common.model.dto.UserLoginDTO;
import br.com.brirerix.android.welnolia.common.model.enumerations.ExceptionEnum;
import br.com.brirerix.android.welnolia.common.utils.ConnectionUtils;
import br.com.brirerix.android.welnolia.utils.ActivityUtils;
import br.com.welnolia.common.tracker.auth.Auth;
import br.com.welnolia.common.tracker.auth.AuthorizationService;
import br.com.welnolia.common.tracker.service.CommunicationService;
import br.com.welnolia.common.tracker.tracker.TrackerDevice;
import br.com.welnolia.service.BuildConfig;
import br.com.welnolia.service.R;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.login)
public class LoginActivity extends AppCompatActivity implements DefaultDialogFragment.DialogActionListener {

    @ViewById(R.id.email)
    protected EditText userField = null;

    @ViewById(R.id.email_input_layout)
    protected TextInputLayout userLayout = null;

    @ViewById(R.id.password)
    protected EditText passwordField = null;

    @ViewById(R.id.remember_me)
    protected CheckBox rememberMeCheckbox = null;

    @ViewById(R.id.password_input_layout)
    protected TextInputLayout passwordLayout = null;

    @ViewById(R.id.register_button)
    protected Button registerButton = null;

    /**
     * Default shared preferences holding the remember-me flag and the saved user name.
     */
    private SharedPreferences preferences;

    /**
     * Set only on a fresh start, so afterViews does not overwrite fields restored from saved
     * state.
     */
    private boolean shouldInitializeFieldsAfterViews;

    /**
     * True from the moment the login request is started until its result is handled. Saved across
     * recreation.
     */
    @InstanceState
    protected boolean isWaitingLogin = false;

    /**
     * Same role for the tracker restore that follows a successful login.
     */
    @InstanceState
    protected boolean isWaitingTrackerRestore = false;

    @Click(R.id.register_button)
    public void registerUser() {
        String url = "http://portal.acme.example/Accounts/Register";
        try {
            // ActivityNotFoundException means no installed app can open the link. An error dialog
            // naming the link is shown instead of crashing.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(browserIntent);
        } catch (ActivityNotFoundException exception) {
            ActivityUtils.showMessageDialog(getSupportFragmentManager(), R.string.dialog_error, getString(R.string.error_activity_not_found_http, url));
        }
    }

    @Click(R.id.site_link)
    public void openSite() {
        String url = "https://www.acme.example";
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(browserIntent);
        } catch (ActivityNotFoundException exception) {
            ActivityUtils.showMessageDialog(getSupportFragmentManager(), R.string.dialog_error, getString(R.string.error_activity_not_found_http, url));
        }
    }

    @Override
    public void onDialogButtonClick(DefaultDialogFragment dialog, int dialogCode, int which, Intent data) {
        // Dialogs here only need closing; the activity stays open.
        dialog.dismiss();
    }

    /**
     * Retorna RESULT_CANCELED quando o usuário pressiona o botão Voltar do aparelho.
     */
    @Override
    public void onBackPressed() {
        returnResult(RESULT_CANCELED);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // obtém as preferências padrão do usuário
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        if (savedInstanceState == null) {
            shouldInitializeFieldsAfterViews = true;
        }
    }

    @AfterViews
    public void afterViews() {
        // verifica se o usuário deseja salvar os dados de acesso
        if (shouldInitializeFieldsAfterViews && preferences.contains("login_remember_me")) {
            boolean rememberMe = preferences.getBoolean("login_remember_me", false);
            rememberMeCheckbox.setChecked(rememberMe);

            if (rememberMe) {
                userField.setText(preferences.getString("login_saved_user", ""));
                passwordField.setText(preferences.getString("login_saved_password", ""));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Both receivers are active only while resumed, matching the unregister calls in onPause.
        loginResultReceiver.registerLocalBroadcast(this);
        trackerRestoreReceiver.registerLocalBroadcast(this);

        // verifica se está tudo pronto para funcionar
        if (Auth.hasValidAuthToken(this) && TrackerDevice.hasValidTrackerDevice(this)) {
            // Already authenticated with a valid tracker, so the screen closes at once.
            returnResult(RESULT_OK);
        }

        // verifica se estava esperando o login terminar e já terminou
        if (isWaitingLogin && !Auth.isExecutingLogin(this)) {
            // Picks up a login result that arrived while no receiver was registered.
            handleLoginResult(Auth.getAuthorizationResult(this));
        } else if (isWaitingTrackerRestore && !TrackerDevice.isExecutingTrackerSync(this)) {
            // verifica se estava esperando restauração de tracker (não a que o login acabou de iniciar) e terminou
            handleTrackerRestoreResult(TrackerDevice.getTrackerSyncResult(this));
        }
    }

    @Override
    protected void onPause() {
        // Unregistered before super.onPause. A result broadcast after this point is recovered in
        // onResume through the waiting flags.
        loginResultReceiver.unregisterLocalBroadcast(this);
        trackerRestoreReceiver.unregisterLocalBroadcast(this);
        super.onPause();
    }

    /**
     * Listener para a alteração do texto do e-mail.
     */
    @AfterTextChange(R.id.email)
    protected void userNameAfterTextChanged() {
        // Clears any error as soon as the user edits the field.
        userLayout.setErrorEnabled(false);
    }

    /**
     * Listener para a alteração do texto do password.
     */
    @AfterTextChange(R.id.password)
    protected void passwordAfterTextChanged() {
        passwordLayout.setErrorEnabled(false);
    }

    /**
     * Método para efetuar o login do dispositivo no servidor.
     */
    @Click(R.id.sign_in_button)
    protected void deviceLogin() {

        // verifica se existe conexão com a internet
        if (!ConnectionUtils.isConnected(this)) {
            // Without a connection, sign-in is refused before any field is checked.
            ActivityUtils.showMessageDialog(getSupportFragmentManager(), R.string.dialog_attention, R.string.message_no_internet_connection);
            return;
        }

        // obtém os dados de acesso do usuário
        String user = userField.getText().toString();
        String password = passwordField.getText().toString();

        // checa se o usuário e ou senha está em branco
        if (TextUtils.isEmpty(user)) {
            // Checks run in order and stop at the first failure: empty user, empty password, then
            // a password shorter than 4 characters. For example, "abc" gets the invalid-password
            // error.
            userLayout.setError(getString(R.string.error_field_required));
        } else if (TextUtils.isEmpty(password)) {
            passwordLayout.setError(getString(R.string.error_field_required));
            passwordField.requestFocus();
        } else if (password.length() < 4) {
            passwordLayout.setError(getString(R.string.error_invalid_password));
            passwordField.requestFocus();
        } else {
            // realiza a autenticação do dispositivo
            AuthorizationService.login(LoginActivity.this, user, password, UserLoginDTO.ANDROID_SERVICE, BuildConfig.IS_PARTNER_CLIENT);
            // Shows the progress dialog and sets the waiting flag right after the request is
            // started.
            waitForLoginResult();
        }
    }

    private final AuthorizationService.LoginResultReceiver loginResultReceiver = new AuthorizationService.LoginResultReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleLoginResult(getResult(intent));
        }
    };

    private void waitForLoginResult() {
        ActivityUtils.showProgressDialog(getSupportFragmentManager(), R.string.login, R.string.executing_login);
        isWaitingLogin = true;
    }

    /**
     * Clears the flag and dismisses the progress dialog first. On success it saves the remember-me
     * choice and goes straight into the tracker restore, which raises its own progress dialog.
     */
    private void handleLoginResult(ExceptionEnum result) {
        isWaitingLogin = false;

        ActivityUtils.dismissProgressDialog(getSupportFragmentManager());

        if (result == ExceptionEnum.SUCCESS) {
            // salva ou limpa dados de login nas preferências do aplicativo
            saveLoginInfo();

            CommunicationService.restoreTracker(this);
            waitForTrackerRestoreResult();
        } else {
            showErrorMessage(result);
        }
    }

    private void saveLoginInfo() {
        // The saved password entry is removed in both branches. The user name is kept only when
        // remember-me is checked.
        if (rememberMeCheckbox.isChecked()) {
            preferences
                    .edit()
                    .putBoolean("login_remember_me", true)
                    .putString("login_saved_user", userField.getText().toString())
                    .remove("login_saved_password")
                    .apply();
        } else {
            preferences
                    .edit()
                    .putBoolean("login_remember_me", false)
                    .remove("login_saved_user")
                    .remove("login_saved_password")
                    .apply();
        }
    }

    private void waitForTrackerRestoreResult() {
        ActivityUtils.showProgressDialog(getSupportFragmentManager(), R.string.login, R.string.restoring_tracker);
        isWaitingTrackerRestore = true;
    }

    private final CommunicationService.TrackerSyncReceiver trackerRestoreReceiver = new CommunicationService.TrackerSyncReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleTrackerRestoreResult(getResult(intent));
        }
    };

    /**
     * Clears the flag and dismisses the dialog. Success finishes with RESULT_OK; any other value
     * shows the error.
     */
    private void handleTrackerRestoreResult(ExceptionEnum result) {
        isWaitingTrackerRestore = false;

        ActivityUtils.dismissProgressDialog(getSupportFragmentManager());

        if (result == ExceptionEnum.SUCCESS) {
            // retorna a resposta para a Activity unica
            returnResult(RESULT_OK);
        } else {
            showErrorMessage(result);
        }
    }

    private void showErrorMessage(ExceptionEnum result) {
        // LOGIN_ERROR is shown inline on the password field; every other value becomes an error
        // dialog.
        switch (result) {
            case LOGIN_ERROR:
                // fase de Login
                passwordLayout.setError(getString(R.string.error_incorrect_password));
                passwordField.requestFocus();
                break;

            default:
                ActivityUtils.showErrorMessageDialog(getSupportFragmentManager(), result);
                break;
        }
    }

    private void returnResult(int resultCode) {
        setResult(resultCode);
        finish();
    }
}
