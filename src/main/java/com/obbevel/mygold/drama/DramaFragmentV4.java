package com.obbevel.mygold.drama;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obbevel.miaokan.R;
import com.obbevel.mygold.databinding.FragmentTtDramaV4Binding;
import com.obbevel.mygold.service.AppServer;
import com.obbevel.mygold.service.AppServerBackend;
import com.obbevel.mygold.service.ReadTimerBackend;
import com.obbevel.mygold.utils.DialogHelper;

/**
 * The default drama tab ("dramaV4"): the server's drama list (getDramasV4), filled from the drama SDK by
 * DramaListLoader, in a two-column DramaLikeAdapter grid with paging and pull to refresh; a click opens the
 * player at the watched episode (DramaHistory), the search bar opens DramaSearchActivity. A row's close mark offers the
 * server's "not interested" reasons (LikePopupView); the banner slot shows the config's banner.
 */
public class DramaFragmentV4 extends DramaPagedFragment {
    public FragmentTtDramaV4Binding binding;
    /**
     * The tab the player is opened from.
     */
    public String from = "dramaV4";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentTtDramaV4Binding.inflate(inflater, container, false);
        binding.cover.setActive(false);
        binding.cover.setScene("drama_home");
        binding.guide.setVisibility(View.GONE);
        binding.search.setOnClickListener(v -> startActivity(new Intent(getActivity(), DramaSearchActivity.class)));
        // the banner slot: the config's list banner, shaped as the drama banner (dramaBannerWidth x dramaBannerHeight),
        // reloaded every commonBannerInterval seconds
        AppServerBackend.Config config = AppServer.getConfig(getContext());
        binding.banner.adCode = config.commonBannerCode;
        binding.banner.aspectRatio = config.dramaBannerHeight == 0 ? 0 : (float) config.dramaBannerWidth / config.dramaBannerHeight;
        binding.banner.refreshEnabled = true;
        adapter = new DramaLikeAdapter(loader, 2);
        adapter.setOnItemClickListener((a, view, position) -> {
            DramaItem item = adapter.getItemOrNull(position);
            if (item != null) {
                reportEvent("onItemClick", getClass().getSimpleName(), item.toMap());
                DramaHistory.openPlayerFrom(getContext(), item, item.pos, from, loader);
            }
        });
        // the close mark offers the "not interested" reasons; one chosen goes to the server and the row leaves the list
        adapter.setOnItemChildClickListener((a, view, position) -> {
            DramaItem item = adapter.getItemOrNull(position);
            if (item != null && view.getId() == R.id.tv_item_close_2) {
                DialogHelper.showLikePopup(getActivity(), view, ((DramaLikeAdapter) adapter).closeOptions, item, key -> adapter.remove(item));
            }
        });
        adapter.getLoadMoreModule().setOnLoadMoreListener(() -> loadPage(false));
        binding.dramas.setLayoutManager(new GridLayoutManager(getContext(), 2));
        binding.dramas.setAdapter(adapter);
        binding.swipeLayout.setOnRefreshListener(() -> loadPage(true));
        loadPage(true);
        return binding.getRoot();
    }

    @Override
    protected void listLoaded(ReadTimerBackend.GetDramasResV4 res) {
        DramaLikeAdapter likeAdapter = (DramaLikeAdapter) adapter;
        if (res != null) {
            likeAdapter.setCloseOptions(likeAdapter.rewardRate, res.closeOptions);
        }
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
