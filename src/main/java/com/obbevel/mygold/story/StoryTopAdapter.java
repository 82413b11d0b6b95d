/*
 * Binds each DramaItem of the top row to an item_story_top row, showing only the title and the
 * cover loaded with Glide. Unlike StoryHomeAdapter, it shows no introduction and has no load-more
 * module.
 */
package com.obbevel.mygold.story;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obbevel.miaokan.R;
import com.obbevel.mygold.drama.DramaItem;

/** The horizontal top row of the novel tab for the selected type. */
public class StoryTopAdapter extends BaseQuickAdapter<DramaItem, BaseViewHolder> {
    public StoryTopAdapter() {
        super(R.layout.item_story_top);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, DramaItem item) {
        holder.setText(R.id.story_title, item.title);
        Glide.with(getContext()).load(item.coverImgUrl).into((android.widget.ImageView) holder.getView(R.id.story_cover));
    }
}
