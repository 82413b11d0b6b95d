package com.obbevel.mygold.drama;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.common.primitives.Longs;
import com.obbevel.miaokan.R;
import com.obbevel.mygold.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The dramas of the watch history (DramaHistory), each with the episode it was left at; a click opens the player
 * there. The "historyDrama" tab and DramaHistoryActivity.
 */
public class DramaHistoryFragment extends BaseFragment {
    public final DramaListLoader loader = new DramaListLoader();
    public BaseQuickAdapter<DramaItem, BaseViewHolder> adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setId(R.id.dramas);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new BaseQuickAdapter<DramaItem, BaseViewHolder>(R.layout.drama_history_item) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, DramaItem item) {
                holder.setText(R.id.title, item.title);
                holder.setText(R.id.desc, "共" + item.totalOfEpisodes + "集");
                holder.setText(R.id.lastPos, "观看到第" + DramaHistory.getHistoryPosition(item.src, item.id) + "集");
                Glide.with(holder.itemView).load(item.coverImgUrl).into((ImageView) holder.getView(R.id.cover));
            }
        };
        adapter.setOnItemClickListener((a, v, position) -> DramaHistory.openPlayerFrom(getContext(), adapter.getItem(position), 1, "history", loader));
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadHistory();
    }

    public void loadHistory() {
        DramaHistory.loadHistory();
        List<Pair<String, Long>> ids = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : DramaHistory.historyMap.entrySet()) {
            int cut = entry.getKey().indexOf('_');
            Long id = cut < 0 ? null : Longs.tryParse(entry.getKey().substring(cut + 1));
            if (id != null) {
                ids.add(Pair.create(entry.getKey().substring(0, cut), id));
            }
        }
        loader.loadDramasByIds(ids, dramas -> {
            if (adapter != null) {
                adapter.setList(new ArrayList<>(dramas));
            }
        });
    }
}
