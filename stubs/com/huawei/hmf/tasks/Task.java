// Stand-in for Huawei's hmf tasks (not served by any registry here): a task that is already decided when it is
// made (a result or an exception) and calls its listeners on the main looper, later, also when they are added late.
package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<T> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final T result;
    private final Exception exception;
    private final List<Runnable> pending = new ArrayList<>();
    private boolean complete;

    private Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
        MAIN.post(this::complete);
    }

    public static <T> Task<T> forResult(T result) {
        return new Task<>(result, null);
    }

    public static <T> Task<T> forException(Exception exception) {
        return new Task<>(null, exception);
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        return whenComplete(() -> {
            if (exception == null) {
                listener.onSuccess(result);
            }
        });
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        return whenComplete(() -> {
            if (exception != null) {
                listener.onFailure(exception);
            }
        });
    }

    private Task<T> whenComplete(Runnable call) {
        synchronized (pending) {
            if (!complete) {
                pending.add(call);
                return this;
            }
        }
        MAIN.post(call);
        return this;
    }

    private void complete() {
        List<Runnable> calls;
        synchronized (pending) {
            complete = true;
            calls = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable call : calls) {
            call.run();
        }
    }
}
