package com.obbevel.mygold.drama;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obbevel.mygold.databinding.FragmentTtDramaV5Binding;

/**
 * The drama tab "dramaV5": the server's drama list (getDramasV4), filled from the drama SDK by DramaListLoader, in
 * one DramaV5Adapter column (section titles, cards of dramas, single dramas) with paging and pull to refresh; a
 * click on a drama, single or in a card, opens the player at the watched episode (DramaHistory).
 */
public class DramaFragmentV5 extends DramaPagedFragment {
    public FragmentTtDramaV5Binding binding;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentTtDramaV5Binding.inflate(inflater, container, false);
        binding.cover.setActive(false);
        binding.cover.setScene("drama_home");
        adapter = new DramaV5Adapter(loader).setListener(this::openPlayer);
        adapter.setOnItemClickListener((a, view, position) -> {
            DramaItem item = adapter.getItemOrNull(position);
            if (item != null && adapter.getItemViewType(position) == 2) {
                openPlayer(item, position);
            }
        });
        adapter.getLoadMoreModule().setOnLoadMoreListener(() -> loadPage(false));
        binding.dramas.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.dramas.setAdapter(adapter);
        binding.swipeLayout.setOnRefreshListener(() -> loadPage(true));
        loadPage(true);
        return binding.getRoot();
    }

    private void openPlayer(DramaItem item, int position) {
        reportEvent("onItemClick", "DramaFragmentV5", item.toMap());
        DramaHistory.openPlayerFrom(getContext(), item, item.pos, "dramaV5", loader);
    }

    @Override
    protected SwipeRefreshLayout swipeLayout() {
        return binding == null ? null : binding.swipeLayout;
    }

    @Override
    protected View loadingView() {
        return binding.loading;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }
}
