/*
 * Stand-in for Google Play services' InstanceID. The real one needs the Google Play services app
 * on a device, which these machines lack, and play-services-gcm is not served. It hands out one
 * random token per installation, created on first use and kept in the app's SharedPreferences,
 * and like the real one fails with SERVICE_NOT_AVAILABLE while the device has no connected network.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Base64;

import java.io.IOException;
import java.security.SecureRandom;

/**
 * Identity of this app installation and its push token.
 */
public class InstanceID {

    public static final String ERROR_SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";

    private static final String PREFERENCES_FILE_NAME = "com.google.android.gms.iid.InstanceID";
    private static final String PROPERTY_TOKEN = "token";
    private static final int TOKEN_BYTES = 48;

    private final Context context;

    private InstanceID(Context context) {
        this.context = context;
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context.getApplicationContext());
    }

    /**
     * Returns this installation's token, creating and keeping it on the first call. Blocking,
     * like the real call, so it belongs on a worker thread.
     *
     * @throws IOException {@link #ERROR_SERVICE_NOT_AVAILABLE} when there is no connected network.
     */
    public String getToken(String authorizedEntity, String scope, Bundle options) throws IOException {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork == null || !activeNetwork.isConnected()) {
            throw new IOException(ERROR_SERVICE_NOT_AVAILABLE);
        }

        synchronized (InstanceID.class) {
            SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
            String token = prefs.getString(PROPERTY_TOKEN, null);
            if (token == null) {
                byte[] bytes = new byte[TOKEN_BYTES];
                new SecureRandom().nextBytes(bytes);
                token = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
                prefs.edit().putString(PROPERTY_TOKEN, token).commit();
            }
            return token;
        }
    }
}
