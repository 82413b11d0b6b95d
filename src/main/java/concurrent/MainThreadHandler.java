package concurrent;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/** One Handler on the main looper, shared by the whole app; also an Executor that posts to it. */
public class MainThreadHandler extends Handler implements Executor {
    public static volatile MainThreadHandler instance;

    public MainThreadHandler() {
        super(Looper.getMainLooper());
    }

    public static MainThreadHandler getInstance() {
        if (instance == null) {
            synchronized (MainThreadHandler.class) {
                if (instance == null) {
                    instance = new MainThreadHandler();
                }
            }
        }
        return instance;
    }

    public static MainThreadHandler getHandler() {
        return getInstance();
    }

    public static MainThreadHandler get() {
        return getInstance();
    }

    @Override
    public void execute(Runnable command) {
        post(command);
    }
}
