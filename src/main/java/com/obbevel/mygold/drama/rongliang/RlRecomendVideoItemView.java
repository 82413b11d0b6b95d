package com.obbevel.mygold.drama.rongliang;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obbevel.mygold.databinding.ItemRlRecommendVideoBinding;
import com.obbevel.mygold.drama.DramaItem;

import listener.DramaVideoListener;

/**
 * A recommended "api" drama as one page of the drama feed. DramaItem carries no video address, so
 * the page plays a stand-in, as DramaVideoItemView does: it shows the drama and episode and runs a
 * timer of the episode's duration (seconds, from the server), telling its listener prepared and
 * play, pause, resume and completion as a player would.
 */
public class RlRecomendVideoItemView extends FrameLayout {
    public final ItemRlRecommendVideoBinding binding;
    public DramaItem item;
    public DramaVideoListener listener;
    public boolean paused = true;
    public boolean started;
    public long remaining;
    public long resumedAt;
    public final Runnable completeTask = new Runnable() {
        @Override
        public void run() {
            paused = true;
            started = false;
            showState(" · 已播完");
            if (listener != null) {
                listener.onVideoComplete(item);
            }
        }
    };

    public RlRecomendVideoItemView(@NonNull Context context) {
        this(context, null);
    }

    public RlRecomendVideoItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        binding = ItemRlRecommendVideoBinding.inflate(LayoutInflater.from(context), this);
        setBackgroundColor(Color.WHITE);
    }

    public void setVideoInfo(DramaItem item) {
        removeCallbacks(completeTask);
        paused = true;
        started = false;
        this.item = item;
        binding.title.setText(item.title);
        binding.desc.setText(item.introduce);
        showState("");
    }

    public DramaItem getVideoInfo() {
        return item;
    }

    public void setVideoPlayListener(DramaVideoListener listener) {
        this.listener = listener;
    }

    /** Starts the episode, or goes on from where it was paused. */
    public void resume(boolean byUser) {
        if (item == null || !paused) {
            return;
        }
        paused = false;
        if (!started) {
            remaining = (long) (Float.parseFloat(item.duration) * 1000);
        }
        resumedAt = SystemClock.uptimeMillis();
        postDelayed(completeTask, remaining);
        showState(" · 播放中");
        boolean first = !started;
        started = true;
        if (listener != null && first) {
            listener.onVideoPrepared(item);
            listener.onVideoPlay(item);
        } else if (listener != null) {
            listener.onVideoResume(item);
        }
    }

    public void pause(boolean byUser) {
        if (paused) {
            return;
        }
        removeCallbacks(completeTask);
        remaining -= SystemClock.uptimeMillis() - resumedAt;
        paused = true;
        showState(" · 已暂停");
        if (listener != null) {
            listener.onVideoPause(item);
        }
    }

    public void showState(String state) {
        binding.dramaPos.setText("第" + Math.max(item.pos, 1) + "集" + state);
    }
}
