package task;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Runs load steps one after the other on the main looper and answers once: with onResult when the
 * last step answered, or with onTimeout when the time ran out first (later answers are dropped).
 * Both hand over the steps, whose isSuccess tells which finished well.
 */
public class TaskChain {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final long timeoutMillis;
    private final ArrayList<AdLoadTask> tasks = new ArrayList<>();
    private boolean answered;

    private TaskChain(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public static TaskChain withTimeout(long timeoutMillis) {
        return new TaskChain(timeoutMillis);
    }

    public TaskChain then(AdLoadTask task) {
        tasks.add(task);
        return this;
    }

    public void start(final ResultListener<ArrayList<AdLoadTask>> listener) {
        final Runnable timeout = () -> {
            if (answered) return;
            answered = true;
            listener.onTimeout(tasks);
        };
        MAIN.postDelayed(timeout, timeoutMillis);
        MAIN.post(() -> runFrom(0, listener, timeout));
    }

    private void runFrom(final int index, final ResultListener<ArrayList<AdLoadTask>> listener, final Runnable timeout) {
        if (answered) return;
        if (index >= tasks.size()) {
            answered = true;
            MAIN.removeCallbacks(timeout);
            listener.onResult(tasks);
            return;
        }
        tasks.get(index).execute(() -> MAIN.post(() -> runFrom(index + 1, listener, timeout)));
    }
}
