package com.obbevel.mygold.drama.rongliang;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obbevel.mygold.drama.DramaItem;

import player.DramaVideoListener;

/**
 * The video of an "api" drama card. DramaItem carries no video address, so the card shows the drama's title and
 * plays nothing; the listener is kept for the card's callers.
 */
public class NativeCardVideoView extends FrameLayout {
    public DramaVideoListener listener;
    public DramaItem item;
    public boolean muted;
    public final TextView titleView;

    public NativeCardVideoView(@NonNull Context context) {
        this(context, null);
    }

    public NativeCardVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setVideoListener(DramaVideoListener listener) {
        this.listener = listener;
    }

    public void loadAndPlay(DramaItem item, boolean muted) {
        this.item = item;
        this.muted = muted;
        titleView.setText(item == null ? "" : item.title);
    }

    public void replay() {
        loadAndPlay(item, muted);
    }

    public void setDeviceMuted(boolean muted) {
        this.muted = muted;
    }

    public void release() {
        item = null;
    }
}
