package com.obbevel.mygold.drama;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

/**
 * DramaV5Adapter's diff: rows are the same drama (or section) by src, id and itemType; their contents by what the
 * rows show.
 */
public class DramaDiffCallback extends DiffUtil.ItemCallback<DramaItem> {
    @Override
    public boolean areItemsTheSame(@NonNull DramaItem a, @NonNull DramaItem b) {
        return TextUtils.equals(a.src, b.src) && TextUtils.equals(a.id, b.id) && TextUtils.equals(a.itemType, b.itemType);
    }

    @Override
    public boolean areContentsTheSame(@NonNull DramaItem a, @NonNull DramaItem b) {
        return TextUtils.equals(a.title, b.title) && TextUtils.equals(a.coverImgUrl, b.coverImgUrl) && a.history == b.history
                && a.totalOfEpisodes == b.totalOfEpisodes && TextUtils.equals(a.lookNum, b.lookNum) && a.list == b.list;
    }
}
