/*
 * Binds ranked drama rows, each showing a cover with 2 dp rounded corners, a rank number, the
 * title and statusDesc.
 */
package com.obbevel.mygold.drama;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obbevel.miaokan.R;
import com.obbevel.mygold.utils.DensityUtils;
import com.obbevel.mygold.view.imageview.view.LoadImageView;

import span.SpanBuilder;

public class LeaderboardAdapter extends BaseQuickAdapter<DramaItem, BaseViewHolder> {
    public LeaderboardAdapter() {
        super(R.layout.item_drama_leaderboard);
    }

    @Override
    public void convert(@NonNull BaseViewHolder baseViewHolder, DramaItem dramaItem) {
        // The rank comes from the holder's 0-based adapter position.
        int position = baseViewHolder.getBindingAdapterPosition();

        LoadImageView imageView = baseViewHolder.getView(R.id.img_cover);

        imageView.setRadius(DensityUtils.dpToPx(2.0f))
                .setImage(dramaItem.coverImgUrl);

        // The top three ranks are highlighted
        int textColor = position <= 2 ? R.color.color_dcad6d : com.obbevel.miaokan.R.color.black;
        // Shown rank is position + 1, so position 0 prints 1; positions 0 to 2 use color_dcad6d
        // and the rest use black.
        baseViewHolder.setText(R.id.tv_num,
                SpanBuilder.create()
                .append( (position + 1) + "")
                        .color(textColor)
                        .build());
        baseViewHolder.setText(R.id.tv_title, dramaItem.title);
        baseViewHolder.setText(R.id.tv_desc, dramaItem.statusDesc);
    }
}
