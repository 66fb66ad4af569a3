/*
 * Stand-in for Google Play services' Tasks (play-services-tasks): the two factories of completed
 * tasks that the fused location stand-in answers with; the real services need the Google Play
 * services app on a device.
 */
package com.google.android.gms.tasks;

import android.support.annotation.NonNull;

public final class Tasks {

    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(result, null);
    }

    public static <TResult> Task<TResult> forException(@NonNull Exception e) {
        return new Task<>(null, e);
    }
}
