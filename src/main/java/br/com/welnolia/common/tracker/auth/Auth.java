/*
 * Exposes static helpers over the device login token and the login state kept in AuthPreferences.
 * A token counts as present only when AuthBLL returns a non-null one, so a failed read there also
 * reads as no account. Invalidation deletes the stored token first and then broadcasts an
 * authorization error.
 */
package br.com.welnolia.common.tracker.auth;

import android.content.Context;

import br.com.brirerix.android.welnolia.common.model.AuthToken;
import br.com.brirerix.android.welnolia.common.model.enumerations.ExceptionEnum;
import br.com.welnolia.common.tracker.bll.AuthBLL;

/**
 * Prove métodos úteis de autenticação
 */
public class Auth {
    public static AuthToken getAuthToken(Context context) {
        AuthToken authToken = AuthBLL.getAuthDevice(context);
        return authToken;
    }

    public static void invalidateAuthToken(Context context) {
        AuthBLL.invalidateAuthDevice(context);
        // The broadcast comes after deletion so that receivers checking hasValidAuthToken already
        // see false.
        AuthorizationErrorReceiver.broadcastAuthorizationError(context);
    }

    public static boolean hasAccount(Context context) {
        return hasValidAuthToken(context);
    }

    public static boolean hasValidAuthToken(Context context) {
        AuthToken authToken = AuthBLL.getAuthDevice(context);
        return authToken != null;
    }

    public static boolean isExecutingLogin(Context context) {
        return AuthPreferences.from(context).isExecutingLogin();
    }

    public static ExceptionEnum getAuthorizationResult(Context context) {
        // When no login result was ever saved, the stored code defaults to the SUCCESS code.
        int resultCode = AuthPreferences.from(context).getAuthorizationResult();
        return ExceptionEnum.getExceptionEnum(resultCode);
    }
}
