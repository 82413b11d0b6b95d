package com.obbevel.mygold.drama;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.obbevel.mygold.databinding.FragmentTtDramaV5Binding;
import com.obbevel.mygold.service.ReadTimerBackend;
import com.obbevel.mygold.ui.BaseFragment;
import com.obbevel.mygold.utils.LifecycleSafeCallback;
import com.obbevel.mygold.utils.NetworkClients;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The drama tab "dramaV5": the server's drama list (getDramasV4), filled from the drama SDK by DramaListLoader, in
 * one DramaV5Adapter column (section titles, cards of dramas, single dramas) with paging and pull to refresh; a
 * click on a drama, single or in a card, opens the player at the watched episode (DramaHistory).
 */
public class DramaFragmentV5 extends BaseFragment {
    public static final int PAGE_SIZE = 10;
    public FragmentTtDramaV5Binding binding;
    public final DramaListLoader loader = new DramaListLoader();
    public DramaV5Adapter adapter;
    public int offset = 0;
    public boolean loading;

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

    /**
     * Asks the server for the next PAGE_SIZE rows (from the start on a refresh) and shows those the drama SDK could
     * fill; rows holding a list of dramas are filled when they are shown.
     */
    public void loadPage(boolean refresh) {
        if (loading) {
            return;
        }
        loading = true;
        int start = refresh ? 0 : offset;
        NetworkClients.getApiRetrofit().create(ReadTimerBackend.class).getDramasV4("", start, PAGE_SIZE, "")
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
