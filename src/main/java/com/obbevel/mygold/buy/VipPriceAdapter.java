/*
 * Binds each VipPrice to an item_buy_price_item row and keeps a single selection. The select flag
 * on each item drives the selected marker in convert. selectPosition moves that flag from the
 * previously tracked index to the new one and refreshes both rows, so the marker follows on
 * rebind.
 */
package com.obbevel.mygold.buy;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obbevel.miaokan.R;

import java.util.List;

public class VipPriceAdapter extends BaseQuickAdapter<BuyServiceBackend.VipPrice, BaseViewHolder> {

    /**
     * -1 means selectPosition has not run yet, so the first call clears no earlier flag.
     */
    public int selectedIndex = -1;

    public VipPriceAdapter() {
        super(R.layout.item_buy_price_item);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, BuyServiceBackend.VipPrice vipPrice) {
        TextView tagView = (TextView) holder.getView(R.id.tv_tag);
        // An empty or null mask hides the tag instead of showing blank text.
        if (!TextUtils.isEmpty(vipPrice.mask)) {
            tagView.setVisibility(View.VISIBLE);
            tagView.setText(vipPrice.mask);
        } else {
            tagView.setVisibility(View.GONE);
        }

        TextView desc = (TextView) holder.getView(R.id.desc);
        TextView money = (TextView) holder.getView(R.id.money);
        TextView oldPrice = (TextView) holder.getView(R.id.tv_old_price);
        TextView tvSelected = (TextView) holder.getView(R.id.tv_selected);
        // The old-price view is looked up as optional and filled only when the layout provides it.
        if (oldPrice != null) {
            oldPrice.setText(Html.fromHtml(vipPrice.old_price));
        }

        // Description and price are server strings rendered as HTML.
        desc.setText(Html.fromHtml(vipPrice.desc));
        money.setText(Html.fromHtml(vipPrice.price));

        // Visibility is set in both branches because recycled rows keep the state of their
        // previous item.
        if (vipPrice.select) {
            tvSelected.setVisibility(View.VISIBLE);
        } else {
            tvSelected.setVisibility(View.GONE);
        }
    }

    /**
     * Negative positions are ignored. For example, with index 1 selected, calling this with 2
     * clears item 1's flag and refreshes it, then flags item 2, stores 2 and refreshes that row.
     */
    public void selectPosition(int position) {
        if (position < 0) {
            return;
        }
        List<BuyServiceBackend.VipPrice> vipPrices = getData();
        if (selectedIndex >= 0) {
            vipPrices.get(selectedIndex).select = false;
            notifyItemChanged(selectedIndex);
        }

        vipPrices.get(position).select = true;
        selectedIndex = position;
        notifyItemChanged(position);
    }
}
