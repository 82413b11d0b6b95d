package com.obbevel.mygold.drama;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.obbevel.mygold.databinding.FragmentTtDramaV4Binding;
import com.obbevel.mygold.service.ReadTimerBackend;
import com.obbevel.mygold.ui.BaseFragment;
import com.obbevel.mygold.utils.LifecycleSafeCallback;
import com.obbevel.mygold.utils.NetworkClients;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The default drama tab ("dramaV4"): the server's drama list (getDramasV4), filled from the drama SDK by
 * DramaListLoader, in a two-column DramaLikeAdapter grid with paging and pull to refresh; a click opens the
 * player at the watched episode (DramaHistory), the search bar opens DramaSearchActivity.
 */
public class DramaFragmentV4 extends BaseFragment {
    public static final int PAGE_SIZE = 10;
    public FragmentTtDramaV4Binding binding;
    public final DramaListLoader loader = new DramaListLoader();
    public DramaLikeAdapter adapter;
    public int offset = 0;
    public boolean loading;
    /**
     * The server's list type ("" all, "vip" the VIP dramas) and the tab the player is opened from.
     */
    public String listType = "";
    public String from = "dramaV4";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentTtDramaV4Binding.inflate(inflater, container, false);
        binding.cover.setActive(false);
        binding.cover.setScene("drama_home");
        binding.guide.setVisibility(View.GONE);
        binding.search.setOnClickListener(v -> startActivity(new Intent(getActivity(), DramaSearchActivity.class)));
        adapter = new DramaLikeAdapter(loader, 2);
        adapter.setOnItemClickListener((a, view, position) -> {
            DramaItem item = adapter.getItemOrNull(position);
            if (item != null) {
                reportEvent("onItemClick", getClass().getSimpleName(), item.toMap());
                DramaHistory.openPlayerFrom(getContext(), item, item.pos, from, loader);
            }
        });
        adapter.getLoadMoreModule().setOnLoadMoreListener(() -> loadPage(false));
        binding.dramas.setLayoutManager(new GridLayoutManager(getContext(), 2));
        binding.dramas.setAdapter(adapter);
        binding.swipeLayout.setOnRefreshListener(() -> loadPage(true));
        loadPage(true);
        return binding.getRoot();
    }

    /**
     * Asks the server for the next PAGE_SIZE dramas (from the start on a refresh) and shows those the drama SDK
     * could fill.
     */
    public void loadPage(boolean refresh) {
        if (loading) {
            return;
        }
        loading = true;
        int start = refresh ? 0 : offset;
        NetworkClients.getApiRetrofit().create(ReadTimerBackend.class).getDramasV4(listType, start, PAGE_SIZE, "")
                .enqueue(new LifecycleSafeCallback<ReadTimerBackend.GetDramasResV4>(getActivity()) {
                    @Override
                    public void handleResponse(Call<ReadTimerBackend.GetDramasResV4> call, Response<ReadTimerBackend.GetDramasResV4> response) {
                        List<DramaItem> all = response.body() == null || response.body().all == null ? new ArrayList<>() : response.body().all;
                        int count = all.size();
                        loader.loadDramas(all, dramas -> {
                            loading = false;
                            offset = start + count;
                            List<DramaItem> shown = dramas == null ? new ArrayList<>() : dramas;
                            if (refresh) {
                                adapter.setList(shown);
                            } else {
                                adapter.addData(shown);
                            }
                            pageLoaded(count < PAGE_SIZE);
                        });
                    }

                    @Override
                    public void handleFailure(Call<ReadTimerBackend.GetDramasResV4> call, Throwable t) {
                        loading = false;
                        pageLoaded(false);
                        adapter.getLoadMoreModule().loadMoreFail();
                    }
                });
    }

    private void pageLoaded(boolean end) {
        if (binding == null) {
            return;
        }
        binding.swipeLayout.setRefreshing(false);
        binding.loading.setVisibility(View.GONE);
        if (end) {
            adapter.getLoadMoreModule().loadMoreEnd();
        } else {
            adapter.getLoadMoreModule().loadMoreComplete();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }
}
