/*
 * Stand-in for Google Play services' GoogleCloudMessaging: only the scope constant that the app
 * passes to InstanceID.getToken. The real class needs the Google Play services app on a device,
 * which these machines lack, and play-services-gcm is not served.
 */
package com.google.android.gms.gcm;

public final class GoogleCloudMessaging {

    /**
     * Scope of a token that lets the authorized entity send push messages to this installation.
     */
    public static final String INSTANCE_ID_SCOPE = "GCM";

    private GoogleCloudMessaging() {
    }
}
