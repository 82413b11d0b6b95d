/*
 * Builds the pages of a vertical drama feed from DramaItem rows, with two page kinds chosen by
 * each item's src. An "api" item gets a full-page RlRecomendVideoItemView created in code. Every
 * other item gets the drama_item3 layout, which shows its title, episode, status, cover, reward
 * line and speed button. The owner sets rewardPd, canSpeed, speedVisibility and the speed
 * listener, and each bind reads whatever values they hold at that moment.
 */
package com.obbevel.mygold.drama;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.common.base.Strings;
import com.obbevel.miaokan.R;
import com.obbevel.mygold.drama.rongliang.RlRecomendVideoItemView;

/**
 * The pages of the drama feed (DramaFeedFragment): a "tt" drama gets a page whose container the
 * feed fills with the drama SDK's player; an "api" drama is a RlRecomendVideoItemView (id
 * video_view). The speed button shows while the feed allows speed and asks the speed listener.
 */
public class DramaFeedAdapter extends BaseQuickAdapter<DramaItem, BaseViewHolder> implements LoadMoreModule {
    /**
     * View type of an "api" page; every other item uses type 0, the drama_item3 layout.
     */
    public static final int TYPE_API = 1;
    /**
     * Coins per episode, used when an item has no reward text of its own: an 80-episode drama with
     * rewardPd 10 shows 800 coins.
     */
    public int rewardPd;
    public boolean canSpeed;
    /**
     * Only takes effect while canSpeed is true; bindSpeed forces GONE otherwise.
     */
    public int speedVisibility = View.GONE;
    public VoidCallback onSpeedClickListener;

    public DramaFeedAdapter() {
        super(R.layout.drama_item3);
    }

    public void setRewardPd(int rewardPd) {
        this.rewardPd = rewardPd;
    }

    public void setCanSpeed(boolean canSpeed) {
        this.canSpeed = canSpeed;
    }

    public void setOnSpeedClickListener(VoidCallback listener) {
        onSpeedClickListener = listener;
    }

    /** Applies to the pages shown now and to those bound later. */
    public void setSpeedVisibility(int visibility) {
        speedVisibility = visibility;
        // Null while the adapter is not attached to a list, which ends the loop at once; the
        // stored value still reaches later binds.
        RecyclerView list = getRecyclerViewOrNull();
        // Only attached children are updated here; recycled or new pages get the value through
        // bindSpeed in convert.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View speed = list.getChildAt(i).findViewById(R.id.speed);
            if (speed != null) bindSpeed(speed);
        }
    }

    private void bindSpeed(View speed) {
        speed.setVisibility(canSpeed ? speedVisibility : View.GONE);
        // The listener is read at click time, so clicks after destroy or before a listener is set
        // do nothing.
        speed.setOnClickListener(v -> {
            if (onSpeedClickListener != null) onSpeedClickListener.onComplete();
        });
    }

    @Override
    protected int getDefItemViewType(int position) {
        // The constant comes first, so an item with a null src gets type 0.
        return "api".equals(getItem(position).src) ? TYPE_API : 0;
    }

    @NonNull
    @Override
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 is inflated by the base class from the layout passed to the constructor.
        if (viewType != TYPE_API) return super.onCreateDefViewHolder(parent, viewType);
        RlRecomendVideoItemView view = new RlRecomendVideoItemView(parent.getContext());
        view.setId(R.id.video_view);
        // Fills the whole page, the same way a feed page does.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return createBaseViewHolder(view);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, DramaItem item) {
        // Chosen by the view's class rather than by the item, and the return skips the drama_item3
        // views, which this view does not have.
        if (holder.itemView instanceof RlRecomendVideoItemView) {
            ((RlRecomendVideoItemView) holder.itemView).setVideoInfo(item);
            return;
        }
        holder.setText(R.id.title, item.title);
        // A pos of 0 or below is shown as episode 1.
        holder.setText(R.id.drama_pos, "第" + Math.max(item.pos, 1) + "集");
        // Status 0 shows the finished label with the total; any other status shows the updated-to
        // label.
        holder.setText(R.id.desc, (item.status == 0 ? "已完结共" : "更新至") + item.totalOfEpisodes + "集");
        holder.setText(R.id.desc2, item.introduce);
        Glide.with(getContext()).load(item.coverImgUrl).into((ImageView) holder.getView(R.id.cover));
        if (!Strings.isNullOrEmpty(item.reward)) {
            holder.setText(R.id.count, item.reward);
            holder.setText(R.id.count_desc, Strings.nullToEmpty(item.rewardDesc));
        } else if (rewardPd > 0) {
            holder.setText(R.id.count, "看完本剧可赚" + item.totalOfEpisodes * rewardPd + "金币");
            holder.setText(R.id.count_desc, "最多");
        }
        // Uses the same test as the two branches above, so the box shows exactly when one of them
        // set its text.
        holder.setVisible(R.id.count_box, !Strings.isNullOrEmpty(item.reward) || rewardPd > 0);
        // Applied on every bind so recycled pages match the current speed settings.
        bindSpeed(holder.getView(R.id.speed));
    }

    /** Lets go of the speed listener, which holds the feed. */
    public void destroy() {
        onSpeedClickListener = null;
    }
}
