// Stand-in for the Ali device-security SDK net.security.device (not served by any registry here; the risk service is
// not rebuilt): init succeeds (code 10000) and calls back on the main looper; from then on getSession answers that
// code with a device token made from a random UUID, kept for the process. Before init it answers NOT_INITED.
package net.security.device.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class SecurityDevice {
    public static final int CODE_SUCCESS = 10000;
    public static final int NOT_INITED = -1;

    private static final SecurityDevice INSTANCE = new SecurityDevice();

    private volatile String token;

    public interface InitListener {
        void onInitFinish(int code);
    }

    public static SecurityDevice getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appKey, InitListener listener) {
        synchronized (this) {
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
            }
        }
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onInitFinish(CODE_SUCCESS));
        }
    }

    public SecuritySession getSession() {
        String current = token;
        return current == null ? new SecuritySession(NOT_INITED, null) : new SecuritySession(CODE_SUCCESS, current);
    }
}
