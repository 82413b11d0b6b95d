/*
 * Binds each DramaItem to an item_story_home row: it sets the title and introduction texts and
 * loads the cover URL into the image with Glide. Implementing LoadMoreModule, with
 * addLoadMoreModule returning a BaseLoadMoreModule, gives the adapter the library's load-more
 * support for paging.
 */
package com.obbevel.mygold.story;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obbevel.miaokan.R;
import com.obbevel.mygold.drama.DramaItem;

/** The paged story grid of the novel tab: cover, title and introduction of each story. */
public class StoryHomeAdapter extends BaseQuickAdapter<DramaItem, BaseViewHolder> implements LoadMoreModule {
    public StoryHomeAdapter() {
        super(R.layout.item_story_home);
    }

    @NonNull
    @Override
    public BaseLoadMoreModule addLoadMoreModule(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter) {
        return new BaseLoadMoreModule(baseQuickAdapter);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, DramaItem item) {
        holder.setText(R.id.story_title, item.title);
        holder.setText(R.id.story_desc, item.introduce);
        // Glide is tied to the adapter's context, and into() on a recycled ImageView replaces any
        // load still pending for that view, so a reused row does not end up with the previous
        // item's cover.
        Glide.with(getContext()).load(item.coverImgUrl).into((android.widget.ImageView) holder.getView(R.id.story_cover));
    }
}
