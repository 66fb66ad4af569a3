package br.com.brirerix.android.welnolia.utils;

import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import br.com.brirerix.android.welnolia.app.fragment.DefaultDialogFragment;
import br.com.brirerix.android.welnolia.common.model.enumerations.ExceptionEnum;
import br.com.welnolia.service.R;

/**
 * Shows and closes the screens' {@link DefaultDialogFragment}s. Transactions allow state loss
 * because results may arrive from broadcasts after the activity saved its state.
 */
public class ActivityUtils {

    /**
     * Dialog codes handed to {@link DefaultDialogFragment.DialogActionListener#onDialogButtonClick}.
     */
    public static final int DIALOG_CODE_MESSAGE = 1;
    public static final int DIALOG_CODE_ERROR = 2;

    private static final String TAG_MESSAGE_DIALOG = "message_dialog";
    private static final String TAG_PROGRESS_DIALOG = "progress_dialog";

    public static void showMessageDialog(FragmentManager fragmentManager, @StringRes int titleRes, String message) {
        show(fragmentManager, DefaultDialogFragment.newMessageDialog(DIALOG_CODE_MESSAGE, titleRes, message), TAG_MESSAGE_DIALOG);
    }

    public static void showMessageDialog(FragmentManager fragmentManager, @StringRes int titleRes, @StringRes int messageRes) {
        show(fragmentManager, DefaultDialogFragment.newMessageDialog(DIALOG_CODE_MESSAGE, titleRes, messageRes), TAG_MESSAGE_DIALOG);
    }

    public static void showErrorMessageDialog(FragmentManager fragmentManager, ExceptionEnum exceptionEnum) {
        show(fragmentManager, DefaultDialogFragment.newMessageDialog(DIALOG_CODE_ERROR, R.string.dialog_error, getErrorMessage(exceptionEnum)), TAG_MESSAGE_DIALOG);
    }

    public static void showProgressDialog(FragmentManager fragmentManager, @StringRes int titleRes, @StringRes int messageRes) {
        show(fragmentManager, DefaultDialogFragment.newProgressDialog(titleRes, messageRes), TAG_PROGRESS_DIALOG);
    }

    public static void dismissProgressDialog(FragmentManager fragmentManager) {
        Fragment dialog = fragmentManager.findFragmentByTag(TAG_PROGRESS_DIALOG);
        if (dialog != null) {
            ((DialogFragment) dialog).dismissAllowingStateLoss();
        }
    }

    /**
     * Commits at once, so a dismissProgressDialog that follows right away already finds the dialog
     * by its tag.
     */
    private static void show(FragmentManager fragmentManager, DialogFragment dialog, String tag) {
        fragmentManager.beginTransaction()
                .add(dialog, tag)
                .commitNowAllowingStateLoss();
    }

    @StringRes
    private static int getErrorMessage(ExceptionEnum exceptionEnum) {
        switch (exceptionEnum) {
            case COMMUNICATION_ERROR:
                return R.string.exception_communication_error;
            case NO_SERVER_RESPONSE:
                return R.string.exception_no_server_response;
            case NO_INTERNET_CONNECTION:
                return R.string.exception_no_internet_connection;
            case SUCCESS:
                return R.string.exception_success;
            case LOGIN_ERROR:
                return R.string.exception_login_error;
            case INVALID_TOKEN:
                return R.string.exception_invalid_token;
            case GENERATE_TOKEN_ERROR:
                return R.string.exception_generate_token_error;
            case TRACKER_NOT_FOUND:
                return R.string.exception_tracker_not_found;
            case NO_DEFINED_CLASS_FOR_TRACKER:
                return R.string.exception_no_defined_class_for_tracker;
            case IMEI_INVALID:
                return R.string.exception_imei_invalid;
            case PHONE_INVALID:
                return R.string.exception_phone_invalid;
            case UNAUTHORIZED_CHECKING:
                return R.string.exception_unauthorized_checking;
            case DEVICES_LIMIT_FOR_PLAN_REACHED:
                return R.string.exception_devices_limit_for_plan_reached;
            case LOGIN_ERROR_NOT_ALLOWED_APP:
                return R.string.exception_login_error_not_allowed_app;
            case USER_IS_BLOCKED:
                return R.string.exception_user_is_blocked;
            case USER_IS_INACTIVE:
                return R.string.exception_user_is_inactive;
            case GENERIC_ERROR:
            default:
                return R.string.exception_generic_error;
        }
    }
}
