/*
 * Stand-in for Google Play services' OnFailureListener (play-services-tasks), used with the
 * fused location stand-in; the real services need the Google Play services app on a device.
 */
package com.google.android.gms.tasks;

import android.support.annotation.NonNull;

public interface OnFailureListener {

    void onFailure(@NonNull Exception e);
}
