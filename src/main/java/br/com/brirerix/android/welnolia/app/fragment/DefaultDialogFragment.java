package br.com.brirerix.android.welnolia.app.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.ProgressBar;

/**
 * Dialog shown by the screens: a message with an OK button, or a progress dialog that the user
 * cannot cancel. Title and message are kept in the arguments, so the dialog survives recreation.
 */
public class DefaultDialogFragment extends DialogFragment {

    private static final String ARG_DIALOG_CODE = "dialogCode";
    private static final String ARG_TITLE_RES = "titleRes";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_MESSAGE_RES = "messageRes";
    private static final String ARG_PROGRESS = "progress";

    /**
     * Implemented by the hosting activity to handle the message dialog's button; without it the
     * dialog just closes.
     */
    public interface DialogActionListener {
        void onDialogButtonClick(DefaultDialogFragment dialog, int dialogCode, int which, Intent data);
    }

    public static DefaultDialogFragment newMessageDialog(int dialogCode, @StringRes int titleRes, String message) {
        Bundle args = new Bundle();
        args.putInt(ARG_DIALOG_CODE, dialogCode);
        args.putInt(ARG_TITLE_RES, titleRes);
        args.putString(ARG_MESSAGE, message);
        return newInstance(args);
    }

    public static DefaultDialogFragment newMessageDialog(int dialogCode, @StringRes int titleRes, @StringRes int messageRes) {
        Bundle args = new Bundle();
        args.putInt(ARG_DIALOG_CODE, dialogCode);
        args.putInt(ARG_TITLE_RES, titleRes);
        args.putInt(ARG_MESSAGE_RES, messageRes);
        return newInstance(args);
    }

    /**
     * Not cancelable: it stays until the screen that opened it dismisses it.
     */
    public static DefaultDialogFragment newProgressDialog(@StringRes int titleRes, @StringRes int messageRes) {
        Bundle args = new Bundle();
        args.putInt(ARG_TITLE_RES, titleRes);
        args.putInt(ARG_MESSAGE_RES, messageRes);
        args.putBoolean(ARG_PROGRESS, true);

        DefaultDialogFragment dialog = newInstance(args);
        dialog.setCancelable(false);
        return dialog;
    }

    private static DefaultDialogFragment newInstance(Bundle args) {
        DefaultDialogFragment dialog = new DefaultDialogFragment();
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();

        // a mensagem vem como texto pronto ou como recurso
        String message = args.containsKey(ARG_MESSAGE)
                ? args.getString(ARG_MESSAGE)
                : getString(args.getInt(ARG_MESSAGE_RES));

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity())
                .setTitle(args.getInt(ARG_TITLE_RES))
                .setMessage(message);

        if (args.getBoolean(ARG_PROGRESS)) {
            builder.setView(new ProgressBar(requireActivity()));
        } else {
            builder.setPositiveButton(android.R.string.ok, this::onButtonClick);
        }

        return builder.create();
    }

    private void onButtonClick(DialogInterface dialogInterface, int which) {
        if (getActivity() instanceof DialogActionListener) {
            ((DialogActionListener) getActivity()).onDialogButtonClick(this, getArguments().getInt(ARG_DIALOG_CODE), which, null);
        } else {
            dismiss();
        }
    }
}
