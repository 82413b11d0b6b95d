// Stand-in for the Kuaishou ad SDK (not served by any registry here): the drama (tube) page.
// requestTube answers on the main looper with the requested series that the catalogue
// (content-sdk-catalogue.json, "tubes") holds, in the order asked; loadTubeContentPage
// gives the content page that plays it, calling the listeners set here.
package com.kwad.sdk.api;

import android.app.Activity;

import com.bytedance.sdk.djx.EMBaseSdk;
import com.bytedance.sdk.openadsdk.AdScreen;
import com.kwad.sdk.api.tube.KSTubeChannelData;
import com.kwad.sdk.api.tube.log.KSTubeLog;
import com.kwad.sdk.api.tube.request.KSTubeLoadListener;
import com.kwad.sdk.api.tube.request.KSTubeResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Hands out at most one live content page: loadTubeContentPage and destroy() call stop() on the
 * page before, and playSelectPage only reaches that page. The three listeners set here sit in
 * package-visible fields. In requestTube each asked id adds every catalogue entry with that id,
 * null ids add nothing, and a catalogue error gives onError and no onSuccess.
 */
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
            try {
                JSONArray tubes = EMBaseSdk.catalogue().getJSONArray("tubes");
                for (Long id : ids) {
                    for (int i = 0; i < tubes.length(); i++) {
                        JSONObject o = tubes.getJSONObject(i);
                        if (id != null && o.getLong("id") == id) {
                            result.tubeList.add(KSTubeChannelData.obtain().setTubeId(id)
                                    .setTubeName(o.getString("name"))
                                    .setAuthorName(o.optString("author"))
                                    .setAuthorId(o.optLong("authorId"))
                                    .setCoverUrl(EMBaseSdk.cover(o.getString("color")))
                                    .setTotalEpisodeCount(o.getInt("episodes"))
                                    .setFinished(o.optBoolean("finished")));
                        }
                    }
                }
            } catch (Exception e) {
                listener.onError(40001, "tube catalogue: " + e);
                return;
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
