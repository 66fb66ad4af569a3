/*
 * Runs a two-page wizard that registers a tracker. The first page collects a name. The second
 * collects an optional phone number and a six-digit password. The pages are shown one at a time in
 * a ViewAnimator. Each page implements Step and calls stepChanged when its text is edited, so the
 * activity can swap between the Skip and Next buttons and enable Next only when the shown page is
 * complete. Finishing the second page starts a server registration and shows a progress dialog.
 * The outcome arrives through the local broadcast receiver, or from the stored sync result in
 * onResume if it landed while the activity was paused. The activity finishes with RESULT_OK on
 * success, RESULT_CANCELED on Back, or RESULT_CREATE_TRACKER_ERROR once an error dialog is
 * acknowledged.
 */
package br.com.brirerix.android.welnolia.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ViewAnimator;

import br.com.brirerix.android.welnolia.app.fragment.DefaultDialogFragment;
import br.com.brirerix.android.welnolia.common.model.enumerations.ExceptionEnum;
import br.com.brirerix.android.welnolia.common.utils.SystemUtils;
import br.com.brirerix.android.welnolia.utils.ActivityUtils;
import br.com.brirerix.android.welnolia.utils.PhoneNumberTextWatcher;
import br.com.welnolia.common.tracker.service.CommunicationService;
import br.com.welnolia.common.tracker.tracker.TrackerDevice;
import br.com.welnolia.service.BuildConfig;
import br.com.welnolia.service.R;

import java.security.SecureRandom;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FocusChange;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.create_tracker_activity)
public class CreateTrackerActivity extends AppCompatActivity implements DefaultDialogFragment.DialogActionListener {

    /**
     * Result code sent back when registration failed and the user dismissed the error dialog.
     * Basing it on RESULT_FIRST_USER keeps it apart from the platform's OK and CANCELED codes.
     */
    public static final int RESULT_CREATE_TRACKER_ERROR = Activity.RESULT_FIRST_USER;

    @ViewById(R.id.animator)
    ViewAnimator viewAnimator;

    @ViewById(R.id.button_next)
    Button buttonNext;

    @ViewById(R.id.button_skip)
    Button buttonSkip;

    /**
     * Page fragments. They are created on first launch and looked up again by tag after
     * recreation, so the restored instances keep their state.
     */
    TrackerNamePageFragment trackerNamePageFragment;
    TrackerSmsConfigPageFragment trackerSmsConfigPageFragment;

    /**
     * Saved across recreation so onResume knows a registration was started and can pick up a
     * result that arrived while no receiver was registered.
     */
    @InstanceState
    protected boolean isWaitingTrackerSync = false;

    /**
     * Pages in display order. The index equals the ViewAnimator child index, and getCurrentStep
     * relies on that.
     */
    private Step[] steps;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Pans the window so the focused field stays visible when the soft keyboard opens.
        getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // On first creation both pages are added to the animator container with fixed tags and the
        // second is hidden. After recreation the fragment manager has already restored them, so
        // they are fetched by those same tags instead of being added twice.
        if (savedInstanceState == null) {
            trackerNamePageFragment = CreateTrackerActivity_.TrackerNamePageFragment_.builder().build();
            trackerSmsConfigPageFragment = CreateTrackerActivity_.TrackerSmsConfigPageFragment_.builder().build();

            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.animator, trackerNamePageFragment, "trackerNamePageFragment")
                    .add(R.id.animator, trackerSmsConfigPageFragment, "trackerSmsConfigPageFragment")
                    .hide(trackerSmsConfigPageFragment)
                    .commit();
        } else {
            trackerNamePageFragment = (TrackerNamePageFragment) getSupportFragmentManager().findFragmentByTag("trackerNamePageFragment");
            trackerSmsConfigPageFragment = (TrackerSmsConfigPageFragment) getSupportFragmentManager().findFragmentByTag("trackerSmsConfigPageFragment");
        }

        // Built after either branch so it always refers to the live fragment instances. The order
        // must match the animator's children.
        steps = new Step[]{
                trackerNamePageFragment,
                trackerSmsConfigPageFragment
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while resumed and paired with the unregister call in onPause.
        trackerSyncReceiver.registerLocalBroadcast(this);

        // verifica se estava esperando a sincronização do rastreador terminar e já terminou
        if (isWaitingTrackerSync && !TrackerDevice.isExecutingTrackerSync(this)) {
            // Covers a sync that finished while the activity was paused, when its broadcast had no
            // receiver to reach.
            handleTrackerSyncResult(TrackerDevice.getTrackerSyncResult(this));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        trackerSyncReceiver.unregisterLocalBroadcast(this);
    }

    /**
     * Forwards the value that getResult reads from the broadcast intent to the shared result
     * handler.
     */
    private final CommunicationService.TrackerSyncReceiver trackerSyncReceiver = new CommunicationService.TrackerSyncReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleTrackerSyncResult(getResult(intent));
        }
    };

    /**
     * Clears the waiting flag first so a later onResume does not handle the same result twice.
     * Success finishes at once with RESULT_OK. Any other value dismisses the progress dialog and
     * shows an error dialog, whose button then ends the activity through onDialogButtonClick.
     */
    private void handleTrackerSyncResult(ExceptionEnum result) {
        isWaitingTrackerSync = false;
        if (result == ExceptionEnum.SUCCESS) {
            returnResult(Activity.RESULT_OK);
        } else {
            // hide progress bar
            ActivityUtils.dismissProgressDialog(getSupportFragmentManager());

            // show errors
            showErrorMessage(result);
        }
    }

    private void showErrorMessage(ExceptionEnum result) {
        ActivityUtils.showErrorMessageDialog(getSupportFragmentManager(), result);
    }

    @Override
    public void onBackPressed() {
        // Back cancels the whole wizard rather than returning to the previous page.
        returnResult(Activity.RESULT_CANCELED);
    }

    /**
     * Both buttons share one handler because the action depends only on the shown page. Page 0
     * advances; page 1 registers the tracker. When the SMS page is incomplete (the Skip path), the
     * phone stays null and a random password is generated, so the registration always carries a
     * password.
     */
    @Click({R.id.button_next, R.id.button_skip})
    void clickSkipNext() {
        if (viewAnimator.getDisplayedChild() == 0) {
            showNextStep();
        } else if (viewAnimator.getDisplayedChild() == 1) {
            String deviceName = trackerNamePageFragment.getTrackerName();
            String osPhone = null;
            String devicePassword;

            if (trackerSmsConfigPageFragment.isStepComplete()) {
                osPhone = trackerSmsConfigPageFragment.getPhoneNumber();
                devicePassword = trackerSmsConfigPageFragment.getPassword();
            } else {
                devicePassword = generateRandomSixDigitsPassword();
            }

            // Set before the request starts so onResume can recover the result if the activity is
            // paused in between.
            isWaitingTrackerSync = true;
            CommunicationService.registerTrackerOnServer(this, deviceName, devicePassword, osPhone, BuildConfig.DEFAULT_TRACKING_INTERVAL);
            ActivityUtils.showProgressDialog(getSupportFragmentManager(), R.string.message_wait, R.string.creating_tracker);
        }
    }

    @Override
    public void onDialogButtonClick(DefaultDialogFragment dialog, int dialogCode, int which, Intent data) {
        // Whichever button is pressed, the wizard ends with RESULT_CREATE_TRACKER_ERROR.
        dialog.dismiss();
        returnResult(RESULT_CREATE_TRACKER_ERROR);
    }

    private void returnResult(int resultCode) {
        setResult(resultCode);
        finish();
    }

    @SuppressLint("DefaultLocale")
    private String generateRandomSixDigitsPassword() {
        int number = new SecureRandom().nextInt(1000000);
        return String.format("%06d", number);
    }

    /**
     * Advances the animator, then refreshes the buttons for the page now shown.
     */
    private void showNextStep() {
        viewAnimator.showNext();
        validateCurrentStep();
    }

    /**
     * Called by the pages on text changes. It is ignored unless the caller is the shown page, so
     * edits on a hidden page never change the buttons.
     */
    void stepChanged(Step step) {
        if (step == getCurrentStep()) {
            validateCurrentStep();
        }
    }

    /**
     * A skippable, incomplete page shows only an enabled Skip. Otherwise only Next is shown,
     * enabled when the page is complete. Example: on the SMS page with a 10-digit phone and a
     * 6-digit password, Next is shown and enabled; with a 5-digit password, Skip is shown instead.
     */
    private void validateCurrentStep() {
        Step step = getCurrentStep();

        if (step.canSkip() && !step.isStepComplete()) {
            buttonSkip.setEnabled(true);
            buttonSkip.setVisibility(View.VISIBLE);
            buttonNext.setVisibility(View.GONE);
        } else {
            buttonSkip.setVisibility(View.GONE);
            buttonNext.setVisibility(View.VISIBLE);
            buttonNext.setEnabled(step.isStepComplete());
        }
    }

    private Step getCurrentStep() {
        return steps[viewAnimator.getDisplayedChild()];
    }

    /**
     * Contract each page implements so the activity can drive the buttons without knowing which
     * page it holds.
     */
    interface Step {
        boolean isStepComplete();

        boolean canSkip();
    }

    /**
     * Name page. When the field is empty and unfocused it is filled with the device model, and
     * that default is cleared on first focus so the user types over it. The page cannot be skipped
     * and is complete once the trimmed name is non-empty.
     */
    @EFragment(R.layout.create_tracker_name_page)
    public static class TrackerNamePageFragment extends Fragment implements Step {

        @ViewById(R.id.tracker_name_input_layout)
        TextInputLayout trackerNameLayout;

        @ViewById(R.id.tracker_name)
        EditText trackerName;

        /**
         * True while the field holds the auto-filled default. It is saved across recreation so a
         * later focus still clears it.
         */
        @InstanceState
        boolean clearTrackerNameOnFocus;

        CreateTrackerActivity activity;

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            // Keeps the host so text changes can call stepChanged. The cast means this fragment
            // only works inside CreateTrackerActivity.
            activity = (CreateTrackerActivity) context;
        }

        @AfterViews
        void afterViews() {
            setDefaultNameOrClear();
        }

        @FocusChange(R.id.tracker_name)
        void trackerNameFocusChanged() {
            // Guards against a focus event arriving while the field is not bound.
            if (trackerName != null) {
                setDefaultNameOrClear();
            }
        }

        /**
         * Unfocused and empty: fill in the model and mark it for clearing. Focused with the mark
         * set: empty the field and drop the mark. Text the user typed never carries the mark, so
         * it is never cleared.
         */
        private void setDefaultNameOrClear() {
            if (!trackerName.isFocused()) {
                if (trackerName.getText().length() == 0) {
                    trackerName.setText(SystemUtils.getDeviceModel());
                    clearTrackerNameOnFocus = true;
                }
            } else if (trackerName.isFocused() && clearTrackerNameOnFocus) {
                trackerName.setText("");
                clearTrackerNameOnFocus = false;
            }
        }

        @TextChange(R.id.tracker_name)
        void trackerNameChanged() {
            activity.stepChanged(this);
        }

        public String getTrackerName() {
            // Trimmed, so a name made only of spaces counts as empty.
            return trackerName.getText().toString().trim();
        }

        @Override
        public boolean isStepComplete() {
            return getTrackerName().length() > 0;
        }

        @Override
        public boolean canSkip() {
            return false;
        }
    }

    /**
     * SMS page that collects the tracker's phone number and a password. The phone field shows a
     * placeholder mask until first focus, and a PhoneNumberTextWatcher formats what is typed.
     * Errors appear only for non-empty, invalid values. The page can be skipped and is complete
     * only when both values are valid.
     */
    @EFragment(R.layout.create_tracker_sms_config_page)
    public static class TrackerSmsConfigPageFragment extends Fragment implements Step {

        @ViewById(R.id.tracker_phone_input_layout)
        TextInputLayout trackerPhoneLayout;

        @ViewById(R.id.tracker_phone)
        EditText trackerPhone;

        @ViewById(R.id.tracker_password_input_layout)
        TextInputLayout trackerPasswordLayout;

        @ViewById(R.id.tracker_password)
        EditText trackerPassword;

        @InstanceState
        boolean clearTrackerPhoneOnFocus;

        CreateTrackerActivity activity;

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            activity = (CreateTrackerActivity) context;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @SuppressLint("SetTextI18n")
        @AfterViews
        void afterViews() {
            // The placeholder goes only into an empty field, so restored input is not overwritten.
            // The flag makes the first focus clear it.
            if (trackerPhone.getText().length() == 0) {
                trackerPhone.setText("(__) ____-____");
                this.clearTrackerPhoneOnFocus = true;
            }

            // Added after the placeholder is set, so the watcher sees only later edits.
            trackerPhone.addTextChangedListener(new PhoneNumberTextWatcher());
        }

        @FocusChange(R.id.tracker_phone)
        void trackerPhoneFocusChanged() {
            if (trackerPhone != null && trackerPhone.isFocused() && clearTrackerPhoneOnFocus) {
                trackerPhone.setText("");
                clearTrackerPhoneOnFocus = false;
            }
        }

        @TextChange(R.id.tracker_phone)
        void trackerPhoneChanged() {
            // An empty value clears the error instead of flagging it, so no warning appears before
            // the user types. Example: 8 characters show the error, while 10 or 11 clear it.
            if (getPhoneNumber().length() == 0 || isPhoneNumberValid()) {
                trackerPhoneLayout.setErrorEnabled(false);
            } else {
                trackerPhoneLayout.setError(getString(R.string.create_tracker_phone_error));
            }
            activity.stepChanged(this);
        }

        @TextChange(R.id.tracker_password)
        void trackerPasswordChanged() {
            if (getPassword().length() == 0 || isPasswordValid()) {
                trackerPasswordLayout.setErrorEnabled(false);
            } else {
                trackerPasswordLayout.setError(getString(R.string.create_tracker_password_error));
            }

            activity.stepChanged(this);
        }

        /**
         * Valid means exactly six digits after non-digits are stripped by getPassword.
         */
        private boolean isPasswordValid() {
            String password = getPassword();

            return password.length() == 6;
        }

        private boolean isPhoneNumberValid() {
            String phone = getPhoneNumber();

            int phoneSize = phone.length();
            // Lengths are counted on the unmasked text returned by getPhoneNumber.
            return phoneSize == 10 || phoneSize == 11;
        }

        String getPassword() {
            // Non-digits are removed, so "12-34 56" yields "123456" and passes the length check.
            return trackerPassword.getText().toString().replaceAll("[^0-9]", "").trim();
        }

        String getPhoneNumber() {
            return PhoneNumberTextWatcher.unmaskText(trackerPhone.getText().toString());
        }

        @Override
        public boolean isStepComplete() {
            // Both values must be valid. A partial entry leaves the page incomplete, so the Skip
            // path is taken and the typed values are not sent.
            return isPasswordValid() && isPhoneNumberValid();
        }

        @Override
        public boolean canSkip() {
            return true;
        }
    }
}
