package com.obbevel.mygold.my;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obbevel.miaokan.R;
import com.obbevel.mygold.service.UsersServiceBackend;

import java.util.List;

/**
 * The FAQ/menu rows of the my page. itemViewType (MyProfileVipFragment.computeItemViewTypes) groups
 * them: a row alone (0) or first of its group (1) gets the gap above it, a row alone (0) or last (3)
 * has no divider below it.
 */
public class MyAdapter extends BaseQuickAdapter<UsersServiceBackend.Faq, BaseViewHolder> {

    public MyAdapter(List<UsersServiceBackend.Faq> data) {
        super(R.layout.item_my_faq, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, UsersServiceBackend.Faq faq) {
        holder.setText(R.id.tv_question, faq.question);
        if (faq.iconId != 0) {
            holder.setImageResource(R.id.iv_icon, faq.iconId);
        }
        holder.setGone(R.id.view_red, !"1".equals(faq.isShowRed));
        boolean groupStart = faq.itemViewType == 0 || faq.itemViewType == 1;
        boolean groupEnd = faq.itemViewType == 0 || faq.itemViewType == 3;
        holder.setGone(R.id.view_group_gap, !groupStart);
        holder.setGone(R.id.view_divider, groupEnd);
    }
}
