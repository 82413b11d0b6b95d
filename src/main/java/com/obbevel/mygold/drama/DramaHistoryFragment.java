/*
 * Lists the watch history: each time the fragment resumes, it fetches the history from the server,
 * records the watched episode of each entry, and asks DramaListLoader to turn the (src, id) pairs
 * into full dramas. The rows are then replaced with those dramas. The positions map is the shared
 * state: it is filled from the response and read by both the row binding and the click handler,
 * all under the key src + "_" + id.
 */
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
import com.obbevel.mygold.service.ReadTimerBackend;
import com.obbevel.mygold.ui.BaseFragment;
import com.obbevel.mygold.utils.LifecycleSafeCallback;
import com.obbevel.mygold.utils.NetworkClients;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The dramas of the watch history, each with the episode it was left at; a click opens the player there. The
 * "historyDrama" tab and DramaHistoryActivity. The history is the server's (getDramas), which the drama tab's history
 * row shows too and every player and feed moves on by reporting a completed episode.
 */
public class DramaHistoryFragment extends BaseFragment {
    /**
     * Resolves the history ids into dramas and is also handed to the player when a row is opened.
     */
    public final DramaListLoader loader = new DramaListLoader();
    public BaseQuickAdapter<DramaItem, BaseViewHolder> adapter;
    /**
     * The server's watch position per "src_id".
     */
    public final Map<String, Integer> positions = new HashMap<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Built in code with the dramas id instead of from a layout.
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setId(R.id.dramas);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new BaseQuickAdapter<DramaItem, BaseViewHolder>(R.layout.drama_history_item) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, DramaItem item) {
                holder.setText(R.id.title, item.title);
                holder.setText(R.id.desc, "共" + item.totalOfEpisodes + "集");
                // Looks up the position under the same key built in handleResponse, so it depends
                // on the loaded item's src and id matching the history entry's.
                holder.setText(R.id.lastPos, "观看到第" + positions.get(item.src + "_" + item.id) + "集");
                Glide.with(holder.itemView).load(item.coverImgUrl).into((ImageView) holder.getView(R.id.cover));
            }
        };
        adapter.setOnItemClickListener((a, v, position) -> {
            DramaItem item = adapter.getItem(position);
            DramaHistory.openPlayerFrom(getContext(), item, positions.get(item.src + "_" + item.id), "history", loader);
        });
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the player shows the episode that watching moved
        // on.
        loadHistory();
    }

    public void loadHistory() {
        NetworkClients.getApiRetrofit().create(ReadTimerBackend.class).getDramas().enqueue(new LifecycleSafeCallback<ReadTimerBackend.GetDramasRes>(getActivity()) {
            @Override
            public void handleResponse(Call<ReadTimerBackend.GetDramasRes> call, Response<ReadTimerBackend.GetDramasRes> response) {
                // Only entries whose id parses as a long get in; any other entry is left out of
                // both the list and positions.
                List<Pair<String, Long>> ids = new ArrayList<>();
                if (response.body() != null && response.body().history != null) {
                    for (ReadTimerBackend.DramaInfo info : response.body().history) {
                        Long id = Longs.tryParse(info.id);
                        if (id != null) {
                            ids.add(Pair.create(info.src, id));
                            // Positions below 1 are raised to 1: a history pos of 0 is shown and
                            // opened as episode 1.
                            positions.put(info.src + "_" + info.id, Math.max(1, info.pos));
                        }
                    }
                }
                // The rows come from the loader's result, in what it returns, not straight from
                // the server's list.
                loader.loadDramasByIds(ids, dramas -> {
                    // The view may be gone by the time the loader answers.
                    if (adapter != null) {
                        // A new ArrayList is made so the adapter holds its own list, separate from
                        // the loader's.
                        adapter.setList(new ArrayList<>(dramas));
                    }
                });
            }

            // A failed request leaves the rows shown as they were.
            @Override
            public void handleFailure(Call<ReadTimerBackend.GetDramasRes> call, Throwable t) {
            }
        });
    }
}
