package br.com.welnolia.common.tracker.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Keeps the push registration id and whether it already reached the server, in its own private
 * preferences file.
 */
public final class GcmRegistration
{
    private static final String PREFERENCES_FILE_NAME = "GcmRegistration";
    private static final String PROPERTY_REGISTRATION_ID = "registrationId";
    private static final String PROPERTY_SENT_TO_SERVER = "sentToServer";

    private GcmRegistration ()
    {
    }

    /**
     * Returns null when no registration id is stored.
     */
    @Nullable
    public static String getRegistrationId (@NonNull Context context)
    {
        return getPreferences(context).getString(PROPERTY_REGISTRATION_ID, null);
    }

    /**
     * Stores the registration id. A value different from the stored one is marked as not sent, so
     * CommunicationService sends it again; null removes the id and its sent flag.
     */
    public static void setRegistrationId (@NonNull Context context, @Nullable String registrationId)
    {
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();

        if (registrationId == null) {
            editor.remove(PROPERTY_REGISTRATION_ID);
            editor.remove(PROPERTY_SENT_TO_SERVER);
        } else if (!registrationId.equals(preferences.getString(PROPERTY_REGISTRATION_ID, null))) {
            editor.putString(PROPERTY_REGISTRATION_ID, registrationId);
            editor.putBoolean(PROPERTY_SENT_TO_SERVER, false);
        }

        editor.apply();
    }

    public static boolean isRegistered (@NonNull Context context)
    {
        return getRegistrationId(context) != null;
    }

    public static boolean isSentToServer (@NonNull Context context)
    {
        return getPreferences(context).getBoolean(PROPERTY_SENT_TO_SERVER, false);
    }

    public static void setSentToServer (@NonNull Context context, boolean sentToServer)
    {
        getPreferences(context).edit().putBoolean(PROPERTY_SENT_TO_SERVER, sentToServer).apply();
    }

    private static SharedPreferences getPreferences (@NonNull Context context)
    {
        return context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
    }
}
