/*
 * Binds each StoryTypeModel's name to an item_story_type row and colours it by comparing the row's
 * data index with the single stored selected index.
 */
package com.obbevel.mygold.story;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obbevel.miaokan.R;

/** The type tabs of the novel tab; the selected one is drawn in the selected colour. */
public class StoryHomeTypeAdapter extends BaseQuickAdapter<StoryTypeModel, BaseViewHolder> {
    /**
     * A data-list index starting at 0, so the first type shows as selected until
     * setSelectedPosition is called.
     */
    private int selectedPosition;

    public StoryHomeTypeAdapter() {
        super(R.layout.item_story_type);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Rebinds every row, so both the old and the new selection change colour.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, StoryTypeModel item) {
        holder.setText(R.id.story_type, item.type);
        // Subtracting the header count turns the adapter position into a data index; with one
        // header, adapter row 3 is data index 2.
        holder.setTextColorRes(R.id.story_type, holder.getAdapterPosition() - getHeaderLayoutCount() == selectedPosition
                ? R.color.story_type_selected : R.color.story_type_normal);
    }
}
