package gromore;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.obbevel.mygold.Application;
import com.obbevel.mygold.ResultCallback;

import ads.AdSdkInitializer;

/**
 * Tells a caller when the ad SDK start has ended: at once when the SDK is ready, else through the
 * start's callbacks (AdSdkInitializer), starting it when nothing has yet.
 */
public class SdkReadyWaiter {
    private static final SdkReadyWaiter INSTANCE = new SdkReadyWaiter();

    public static SdkReadyWaiter getInstance() {
        return INSTANCE;
    }

    public void register(ResultCallback<Boolean> callback) {
        if (TTAdSdk.isSdkReady()) {
            callback.onResult(true);
            return;
        }
        if (AdSdkInitializer.getInstance() == null) {
            AdSdkInitializer.initialize(Application.get());
        }
        AdSdkInitializer.getInstance().addCallback(callback);
    }

    public void unregister(ResultCallback<Boolean> callback) {
        if (AdSdkInitializer.getInstance() != null) {
            AdSdkInitializer.getInstance().removeCallback(callback);
        }
    }
}
