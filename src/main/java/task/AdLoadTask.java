package task;

import com.obbevel.mygold.ResultCallback;

/** One load step of a TaskChain; it counts as a success once its callback got true. */
public abstract class AdLoadTask {
    private volatile boolean success;
    private volatile boolean finished;

    public abstract void run(ResultCallback<Boolean> callback);

    public boolean isSuccess() {
        return success;
    }

    public boolean isFinished() {
        return finished;
    }

    /** Runs the step; done gets control back once the step answered. */
    void execute(final Runnable done) {
        run(result -> {
            if (finished) return;
            finished = true;
            success = Boolean.TRUE.equals(result);
            done.run();
        });
    }
}
