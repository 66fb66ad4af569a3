/*
 * Stand-in for Google Play services' Task (play-services-tasks): a completed result or failure,
 * handed to listeners on the main looper like the real one. Used by the fused location stand-in;
 * the real services need the Google Play services app on a device, which these machines lack.
 */
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Outcome of an operation: a result, or the exception it failed with.
 */
public class Task<TResult> {

    private final TResult result;
    private final Exception exception;

    Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        return addOnSuccessListener(null, listener);
    }

    /**
     * The listener is dropped when the activity is finishing or destroyed by the time the result
     * is delivered.
     */
    public Task<TResult> addOnSuccessListener(Activity activity, OnSuccessListener<? super TResult> listener) {
        if (exception == null) {
            deliver(activity, () -> listener.onSuccess(result));
        }
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        return addOnFailureListener(null, listener);
    }

    /**
     * The listener is dropped when the activity is finishing or destroyed by the time the failure
     * is delivered.
     */
    public Task<TResult> addOnFailureListener(Activity activity, OnFailureListener listener) {
        if (exception != null) {
            deliver(activity, () -> listener.onFailure(exception));
        }
        return this;
    }

    private static void deliver(Activity activity, Runnable call) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
                return;
            }
            call.run();
        });
    }
}
