// Stand-in for the Kuaishou ad SDK (not served by any registry here): the drama (tube) page.
// requestTube answers on the main looper with one series per requested id; loadTubeContentPage
// gives the content page that plays it, calling the listeners set here.
package com.kwad.sdk.api;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdScreen;
import com.kwad.sdk.api.tube.KSTubeChannelData;
import com.kwad.sdk.api.tube.log.KSTubeLog;
import com.kwad.sdk.api.tube.request.KSTubeLoadListener;
import com.kwad.sdk.api.tube.request.KSTubeResult;

import java.util.List;

public class KsTubePage {
    public interface InteractListener {
        boolean isNeedBlock(KsContentPage.ContentItem item);

        void showAdIfNeeded(Activity activity, KsContentPage.ContentItem item, RewardCallback callback);

        void onTubeChannelClick(KSTubeChannelData data);
    }

    public interface RewardCallback {
        void onRewardArrived();
    }

    InteractListener interactListener;
    KsContentPage.VideoListener videoListener;
    KsContentPage.PageListener pageListener;
    private KsContentPage current;
    private int logCount;

    KsTubePage() {
    }

    public void requestTube(final List<Long> ids, final KSTubeLoadListener listener) {
        AdScreen.post(() -> {
            if (ids == null || ids.isEmpty()) {
                listener.onError(40004, "no tube id");
                return;
            }
            KSTubeResult result = new KSTubeResult();
            for (Long id : ids) {
                result.tubeList.add(KSTubeChannelData.obtain().setTubeId(id));
            }
            listener.onSuccess(result);
        });
    }

    public KsContentPage loadTubeContentPage(KSTubeChannelData data) {
        if (current != null) current.stop();
        current = new KsContentPage(this, data);
        return current;
    }

    public void setPageInteractListener(InteractListener l) {
        interactListener = l;
    }

    public void setVideoListener(KsContentPage.VideoListener l) {
        videoListener = l;
    }

    public void setPageListener(KsContentPage.PageListener l) {
        pageListener = l;
    }

    /** Switches the content page to this episode. */
    public void playSelectPage(int episode) {
        if (current != null) current.enter(episode);
    }

    /** The stand-in only counts the logs; nothing is sent anywhere. */
    public void reportKSTubeLog(KSTubeLog log) {
        if (log != null) logCount++;
    }

    public void destroy() {
        if (current != null) current.stop();
        current = null;
    }
}
