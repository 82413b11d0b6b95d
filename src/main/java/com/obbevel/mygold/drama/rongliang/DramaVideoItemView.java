/*
 * A page built in code: infoView fills it with text, and lockView with its unlock button lies over
 * it. Playback is tracked by started, playing and remaining, which resume, pause and release move,
 * and completeTask fires when remaining runs out. setVideoInfo must come before resume, since
 * resume and describe read dramaItem.
 */
package com.obbevel.mygold.drama.rongliang;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obbevel.miaokan.R;
import com.obbevel.mygold.drama.DramaItem;
import com.obbevel.mygold.event.LoginRequiredEvent;
import com.obbevel.mygold.service.ReadTimerBackend;
import com.obbevel.mygold.utils.SafeClickListener;

import org.greenrobot.eventbus.EventBus;

import player.DramaVideoListener;

/**
 * One episode page of DramaDetailVideoMainView. "api" episodes carry no video address, so the page
 * plays a stand-in: it shows the drama and episode and runs a timer of EPISODE_MILLIS, reporting
 * start, pause, resume and completion to its listener as a player would. A locked episode
 * (itemViewLock) shows an unlock button instead: it asks for a login when needed, else posts an
 * UnlockDramaReq for the host's reward cover.
 */
public class DramaVideoItemView extends FrameLayout {
    /**
     * Each episode runs for 60 seconds.
     */
    public static final long EPISODE_MILLIS = 60_000L;
    public DramaItem dramaItem;
    public DramaVideoListener listener;
    public boolean needLogin;
    public boolean muted;
    /**
     * Separates the first start, reported as onPlayStart, from later resumes; release clears it.
     */
    public boolean started;
    public boolean playing;
    /**
     * Milliseconds left to play; pause subtracts the elapsed time and release restores the full
     * 60000.
     */
    public long remaining = EPISODE_MILLIS;
    /**
     * Uptime at the last resume; pause subtracts it from the current uptime to get the time
     * played.
     */
    public long resumedAt;
    public final TextView infoView;
    public final LinearLayout lockView;
    public final Button unlockButton;
    public final Runnable completeTask = new Runnable() {
        @Override
        public void run() {
            // Releasing first resets the timer, so a later resume starts the episode over and
            // reports onPlayStart again.
            release();
            infoView.setText(describe("已播完"));
            if (listener != null) {
                listener.onPlayComplete(dramaItem);
            }
        }
    };

    public DramaVideoItemView(@NonNull Context context) {
        super(context);
        setBackgroundColor(getResources().getColor(R.color.black));
        infoView = new TextView(context);
        infoView.setTextColor(Color.WHITE);
        infoView.setGravity(Gravity.CENTER);
        addView(infoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        lockView = new LinearLayout(context);
        lockView.setOrientation(LinearLayout.VERTICAL);
        lockView.setGravity(Gravity.CENTER);
        lockView.setBackgroundColor(Color.DKGRAY);
        TextView lockText = new TextView(context);
        lockText.setTextColor(Color.WHITE);
        lockText.setText("本集需解锁");
        lockView.addView(lockText);
        unlockButton = new Button(context);
        unlockButton.setText("看广告解锁");
        unlockButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                unlock();
            }
        });
        lockView.addView(unlockButton);
        addView(lockView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setVideoInfo(DramaItem item, boolean needLogin) {
        // Cancels any timer left from the previous episode so it cannot complete against the new
        // item.
        release();
        this.dramaItem = item;
        this.needLogin = needLogin;
        infoView.setText(describe(""));
        lockView.setVisibility(item.itemViewLock ? VISIBLE : GONE);
    }

    public DramaItem getVideoInfo() {
        return dramaItem;
    }

    public void setVideoPlayListener(DramaVideoListener listener) {
        this.listener = listener;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    /** Starts or resumes the episode; a locked one stays still. */
    public void resume(boolean byUser) {
        // A locked episode, a page with no item, or one already playing is left as it is, so a
        // repeated resume never posts completeTask twice.
        if (dramaItem == null || dramaItem.itemViewLock || playing) {
            return;
        }
        playing = true;
        resumedAt = SystemClock.uptimeMillis();
        // After pausing at 20 s into a fresh episode, remaining is 40000, so completion is posted
        // 40 s later.
        postDelayed(completeTask, remaining);
        infoView.setText(describe("播放中"));
        if (listener == null) {
            // With no listener, started is still set, so a listener attached later hears
            // onPlayResume rather than onPlayStart.
            started = true;
        } else if (!started) {
            started = true;
            listener.onPlayStart(dramaItem);
        } else {
            listener.onPlayResume(dramaItem);
        }
    }

    public void pause(boolean byUser) {
        if (!playing) {
            return;
        }
        removeCallbacks(completeTask);
        // Resumed at uptime 1000 and paused at 21000, remaining goes from 60000 to 40000.
        remaining -= SystemClock.uptimeMillis() - resumedAt;
        playing = false;
        infoView.setText(describe("已暂停"));
        if (listener != null) {
            listener.onPlayPause(dramaItem);
        }
    }

    /** Binds the episode again from the start, as after an unlock. */
    public void reload() {
        // Rebinding resets the timer and redraws the lock overlay from itemViewLock, so an
        // unlocked episode shows without the overlay.
        if (dramaItem != null) {
            setVideoInfo(dramaItem, needLogin);
        }
    }

    public void release() {
        removeCallbacks(completeTask);
        playing = false;
        started = false;
        remaining = EPISODE_MILLIS;
    }

    public void unlock() {
        if (dramaItem == null) {
            return;
        }
        // A guest gets a LoginRequiredEvent and no unlock request.
        if (needLogin) {
            EventBus.getDefault().post(new LoginRequiredEvent());
            return;
        }
        ReadTimerBackend.UnlockDramaReq req = new ReadTimerBackend.UnlockDramaReq();
        req.dramaId = dramaItem.id;
        req.dramaPos = dramaItem.pos + "";
        req.dramaSrc = dramaItem.src;
        req.name = dramaItem.title;
        req.image = dramaItem.coverImgUrl;
        // Posted on the default EventBus; the page itself does not change until it is reloaded.
        EventBus.getDefault().post(req);
    }

    public String describe(String state) {
        // Title "X" at episode 3 with state "播放中" gives "X\n第3集\n播放中"; an empty state drops the
        // last line. This needs dramaItem set.
        return dramaItem.title + "\n第" + dramaItem.pos + "集" + (state.isEmpty() ? "" : "\n" + state);
    }
}
