/*
 * Stand-in for Google Play services' LocationServices: only the factory of the fused location
 * client. The real one needs the Google Play services app on a device, which these machines lack.
 */
package com.google.android.gms.location;

import android.content.Context;

public final class LocationServices {

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
