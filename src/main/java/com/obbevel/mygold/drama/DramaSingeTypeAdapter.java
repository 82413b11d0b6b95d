/*
 * Binds each DramaItem to a drama_history_item row: the title, an episode line that depends on the
 * drama's status, and the cover image that Glide loads into the cover view using the context given
 * to the constructor.
 */
package com.obbevel.mygold.drama;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obbevel.miaokan.R;

/**
 * The dramas of one DramaV5Adapter card, in a horizontal row: cover, title and episode count.
 */
public class DramaSingeTypeAdapter extends BaseQuickAdapter<DramaItem, BaseViewHolder> {
    private final Context context;

    public DramaSingeTypeAdapter(Context context) {
        super(R.layout.drama_history_item);
        this.context = context;
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, DramaItem item) {
        holder.setText(R.id.title, item.title);
        // Status 0 reads as finished, with the total; any other status reads as updated up to that
        // episode. For example, 30 episodes with status 0 gives 已完结共30集, and with status 1 gives
        // 更新至30集.
        holder.setText(R.id.desc, item.status == 0 ? "已完结共" + item.totalOfEpisodes + "集" : "更新至" + item.totalOfEpisodes + "集");
        Glide.with(context).load(item.coverImgUrl).into((ImageView) holder.getView(R.id.cover));
    }
}
