/*
 * Turns intents into calls on AuthorizationService. IntentBuilder_ packs the login arguments under
 * fixed extra keys with the "login" action, and onHandleIntent unpacks the same keys and calls the
 * login action on the worker thread. The constants are the shared contract between the two sides,
 * so changing a key on only one side breaks the round trip.
 */
package br.com.welnolia.common.tracker.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class AuthorizationService_
        extends AuthorizationService {

    public static final String ACTION_LOGIN = "login";
    public static final String USERNAME_EXTRA = "username";
    public static final String PASSWORD_EXTRA = "password";
    public static final String TYPE_OS_EXTRA = "typeOS";
    public static final String IS_PARTNER_CLIENT_EXTRA = "isPartnerClient";

    public static AuthorizationService_.IntentBuilder_ intent(Context context) {
        return new AuthorizationService_.IntentBuilder_(context);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOGIN.equals(action)) {
                final Bundle extras = intent.getExtras();
                // An intent that has the login action but no extras is dropped without a call, so
                // no result is broadcast and the stored login state stays unchanged.
                if (extras != null) {
                    final String username = extras.getString(USERNAME_EXTRA);
                    final String password = extras.getString(PASSWORD_EXTRA);
                    final String typeOS = extras.getString(TYPE_OS_EXTRA);
                    // getBoolean yields false when the key is absent, and executeLogin then sets
                    // isWelnolia to true.
                    final boolean isPartnerClient = extras.getBoolean(IS_PARTNER_CLIENT_EXTRA);
                    super.login(username, password, typeOS, isPartnerClient);
                }
            }
        }
    }

    public static class IntentBuilder_
            extends ServiceIntentBuilder<AuthorizationService_.IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, AuthorizationService_.class);
        }

        public AuthorizationService_.IntentBuilder_ login(String username, String password, String typeOS, boolean isPartnerClient) {
            action(ACTION_LOGIN);
            super.extra(USERNAME_EXTRA, username);
            super.extra(PASSWORD_EXTRA, password);
            super.extra(TYPE_OS_EXTRA, typeOS);
            super.extra(IS_PARTNER_CLIENT_EXTRA, isPartnerClient);
            return this;
        }
    }
}
