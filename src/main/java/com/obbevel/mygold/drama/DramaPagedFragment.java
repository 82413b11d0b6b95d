package com.obbevel.mygold.drama;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obbevel.mygold.service.ReadTimerBackend;
import com.obbevel.mygold.ui.BaseFragment;
import com.obbevel.mygold.utils.LifecycleSafeCallback;
import com.obbevel.mygold.utils.NetworkClients;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The paging of the drama tabs "dramaV4" and "dramaV5": the server's drama list (getDramasV4), filled from the drama
 * SDK by DramaListLoader, shown in the tab's adapter with paging and pull to refresh.
 */
public abstract class DramaPagedFragment extends BaseFragment {
    public static final int PAGE_SIZE = 10;
    public final DramaListLoader loader = new DramaListLoader();
    public BaseQuickAdapter<DramaItem, BaseViewHolder> adapter;
    public int offset = 0;
    public boolean loading;
    /**
     * The server's list type ("" all, "vip" the VIP dramas).
     */
    public String listType = "";

    /**
     * The tab's pull-to-refresh layout and loading view, or null once its views are gone.
     */
    protected abstract SwipeRefreshLayout swipeLayout();

    protected abstract View loadingView();

    /**
     * Asks the server for the next PAGE_SIZE rows (from the start on a refresh) and shows those the drama SDK could
     * fill.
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
                        listLoaded(response.body());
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

    /**
     * The server's answer for a page, before its rows are filled (null when it sent none).
     */
    protected void listLoaded(ReadTimerBackend.GetDramasResV4 res) {
    }

    private void pageLoaded(boolean end) {
        if (swipeLayout() == null) {
            return;
        }
        swipeLayout().setRefreshing(false);
        loadingView().setVisibility(View.GONE);
        if (end) {
            adapter.getLoadMoreModule().loadMoreEnd();
        } else {
            adapter.getLoadMoreModule().loadMoreComplete();
        }
    }
}
