/*
 * Stand-in for Google Play services' OnSuccessListener (play-services-tasks), used with the
 * fused location stand-in; the real services need the Google Play services app on a device.
 */
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {

    void onSuccess(TResult result);
}
