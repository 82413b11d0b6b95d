// Stand-in for the Kuaishou ad SDK (not served by any registry here): the player page of one
// series, a plain fragment showing the series and the current episode. On first resume it enters
// the start episode: page enter, then, when the interact listener blocks the item, showAdIfNeeded
// and play only after the reward callback; a play lasts VIDEO_MS (start, paused/resumed with the
// fragment, completed). Another episode is entered through KsTubePage.playSelectPage.
package com.kwad.sdk.api;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bytedance.sdk.openadsdk.AdScreen;
import com.kwad.sdk.api.tube.KSTubeChannelData;

import java.util.HashSet;
import java.util.Set;

/**
 * The fragment passes its lifecycle on to the page. The first resume enters episode max(1, watched
 * episode number), later resumes and pauses restart or stop the completion timer, and destroy
 * cancels it. An episode unlocked through the reward callback is not blocked again while this page
 * lives. The callback starts play only if no other episode has been entered since.
 */
public class KsContentPage {
    /**
     * Every episode gets this fixed length, and the fragment shows only the series name and
     * episode number as text, whereas the real SDK plays actual video of its own length.
     */
    public static final long VIDEO_MS = 60000;

    public static class TubeData {
        private final long tubeId;
        private final int episodeNumber;
        private final String tubeName;
        private final String coverUrl;

        TubeData(KSTubeChannelData data, int episode) {
            tubeId = data.getTubeId();
            episodeNumber = episode;
            tubeName = data.getTubeName();
            coverUrl = data.getCoverUrl();
        }

        public long getTubeId() {
            return tubeId;
        }

        public int getEpisodeNumber() {
            return episodeNumber;
        }

        public String getTubeName() {
            return tubeName;
        }

        public String getCoverUrl() {
            return coverUrl;
        }
    }

    public static class ContentItem {
        public String id;
        public long videoDuration;
        public TubeData tubeData;
    }

    public interface VideoListener {
        void onVideoPlayStart(ContentItem item);

        void onVideoPlayPaused(ContentItem item);

        void onVideoPlayResume(ContentItem item);

        void onVideoPlayCompleted(ContentItem item);

        /**
         * This stub never calls onVideoPlayError, since nothing is really played.
         */
        void onVideoPlayError(ContentItem item, int what, int extra);
    }

    public interface PageListener {
        void onPageEnter(ContentItem item);

        void onPageLeave(ContentItem item);

        void onPagePause(ContentItem item);

        void onPageResume(ContentItem item);
    }

    public static class PageFragment extends Fragment {
        KsContentPage page;
        TextView text;
        boolean active;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            text = AdScreen.plainView(inflater.getContext(), "");
            text.setBackgroundColor(0xFF212121);
            if (page != null && page.item != null) page.showItem();
            return text;
        }

        @Override
        public void onResume() {
            super.onResume();
            active = true;
            if (page != null) page.resumed();
        }

        @Override
        public void onPause() {
            super.onPause();
            active = false;
            if (page != null) page.paused();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            if (page != null) page.stop();
        }
    }

    private final KsTubePage tube;
    private final KSTubeChannelData data;
    private final PageFragment fragment = new PageFragment();
    private final Set<Integer> unlocked = new HashSet<>();
    private final Runnable completion = this::completed;
    ContentItem item;
    private boolean playing;
    private boolean paused;
    private long remaining;
    private long startedAt;

    KsContentPage(KsTubePage tube, KSTubeChannelData data) {
        this.tube = tube;
        this.data = data;
        fragment.page = this;
    }

    public Fragment getFragment() {
        return fragment;
    }

    void showItem() {
        if (fragment.text == null || item == null) return;
        String name = item.tubeData.getTubeName() != null ? item.tubeData.getTubeName() : "" + item.tubeData.getTubeId();
        fragment.text.setText(name + "\n第" + item.tubeData.getEpisodeNumber() + "集");
    }

    void enter(int episode) {
        stopPlay();
        if (item != null && tube.pageListener != null) tube.pageListener.onPageLeave(item);
        final ContentItem entered = new ContentItem();
        entered.tubeData = new TubeData(data, episode);
        entered.id = "ks-" + data.getTubeId() + "-" + episode;
        entered.videoDuration = VIDEO_MS;
        item = entered;
        showItem();
        if (tube.pageListener != null) tube.pageListener.onPageEnter(entered);
        KsTubePage.InteractListener interact = tube.interactListener;
        if (interact != null && !unlocked.contains(episode) && interact.isNeedBlock(entered)) {
            interact.showAdIfNeeded(fragment.getActivity(), entered, () -> AdScreen.post(() -> {
                unlocked.add(episode);
                if (item == entered && !playing) play();
            }));
        } else {
            play();
        }
    }

    private void play() {
        playing = true;
        paused = false;
        remaining = item.videoDuration;
        startedAt = SystemClock.uptimeMillis();
        if (tube.videoListener != null) tube.videoListener.onVideoPlayStart(item);
        if (fragment.active) AdScreen.MAIN.postDelayed(completion, remaining);
        else pause();
    }

    private void pause() {
        AdScreen.MAIN.removeCallbacks(completion);
        remaining -= SystemClock.uptimeMillis() - startedAt;
        paused = true;
        if (tube.videoListener != null) tube.videoListener.onVideoPlayPaused(item);
    }

    private void completed() {
        playing = false;
        if (tube.videoListener != null) tube.videoListener.onVideoPlayCompleted(item);
    }

    private void stopPlay() {
        AdScreen.MAIN.removeCallbacks(completion);
        playing = false;
        paused = false;
    }

    void resumed() {
        if (item == null) {
            enter(Math.max(1, data.getWatchEpisodeNum()));
            return;
        }
        if (tube.pageListener != null) tube.pageListener.onPageResume(item);
        if (playing && paused) {
            paused = false;
            startedAt = SystemClock.uptimeMillis();
            if (tube.videoListener != null) tube.videoListener.onVideoPlayResume(item);
            AdScreen.MAIN.postDelayed(completion, Math.max(0, remaining));
        }
    }

    void paused() {
        if (item == null) return;
        if (tube.pageListener != null) tube.pageListener.onPagePause(item);
        if (playing && !paused) pause();
    }

    void stop() {
        stopPlay();
    }
}
