package com.obbevel.mygold.drama.rongliang;

import android.content.Context;
import android.graphics.Color;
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
 * the page shows the drama (title, introduction, episode) and plays nothing: resume and pause only
 * keep the state, and the listener is kept for the feed.
 */
public class RlRecomendVideoItemView extends FrameLayout {
    public final ItemRlRecommendVideoBinding binding;
    public DramaItem item;
    public DramaVideoListener listener;
    public boolean paused = true;

    public RlRecomendVideoItemView(@NonNull Context context) {
        this(context, null);
    }

    public RlRecomendVideoItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        binding = ItemRlRecommendVideoBinding.inflate(LayoutInflater.from(context), this);
        setBackgroundColor(Color.WHITE);
    }

    public void setVideoInfo(DramaItem item) {
        this.item = item;
        binding.title.setText(item.title);
        binding.desc.setText(item.introduce);
        binding.dramaPos.setText("第" + Math.max(item.pos, 1) + "集");
    }

    public DramaItem getVideoInfo() {
        return item;
    }

    public void setVideoPlayListener(DramaVideoListener listener) {
        this.listener = listener;
    }

    public void resume(boolean byUser) {
        paused = false;
    }

    public void pause(boolean byUser) {
        paused = true;
    }
}
