/*
 * Wraps a Retrofit callback so that results are delivered only while the calling activity is still
 * alive. onResponse and onFailure look up the activity through a weak reference and drop the
 * result without notice if it has been collected, is finishing or is destroyed; otherwise they
 * forward to handleResponse or handleFailure, which subclasses implement.
 */
package com.obbevel.mygold.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class LifecycleSafeCallback<T> implements Callback<T> {
    /**
     * Weak so that a pending call does not keep a closed activity in memory.
     */
    public WeakReference<Activity> activityRef;

    public LifecycleSafeCallback(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return; // Activity is gone or finishing
        }

        handleResponse(call, response);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return; // Activity is gone or finishing
        }

        handleFailure(call, t);
    }

    public abstract void handleResponse(Call<T> call, Response<T> response);
    public abstract void handleFailure(Call<T> call, Throwable t);
}
