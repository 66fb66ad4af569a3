/*
 * Wraps the private "AuthPreferences" SharedPreferences file, which holds two login values:
 * whether a login is running and the code of the last login result. AuthorizationService writes
 * both around each login, and Auth reads them.
 */
package br.com.welnolia.common.tracker.auth;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.brirerix.android.welnolia.common.model.enumerations.ExceptionEnum;

/**
 * Persiste preferências de autenticação
 */
public class AuthPreferences {
    private static final String PREFERENCES_NAME = "AuthPreferences";
    private final SharedPreferences preferences;

    /**
     * Each call builds a new wrapper, but every wrapper reads and writes the same named file, so a
     * value written through one is seen by the others.
     */
    public static AuthPreferences from(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return new AuthPreferences(preferences);
    }

    private AuthPreferences(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    // is currently executing login
    public boolean isExecutingLogin() {
        return this.preferences.getBoolean("isExecutingLogin", false);
    }

    public void setExecutingLogin(boolean isExecutingLogin) {
        // apply() updates the in-memory value at once and writes to disk in the background, so the
        // write may still be pending after this returns.
        this.preferences.edit().putBoolean("isExecutingLogin", isExecutingLogin).apply();
    }

    // Authorization result
    public int getAuthorizationResult() {
        int code = preferences.getInt("authorizationResult", ExceptionEnum.SUCCESS.getCode());
        return code;
    }

    public void setAuthorizationResult(int authorizationResult) {
        this.preferences.edit().putInt("authorizationResult", authorizationResult).apply();
    }
}
