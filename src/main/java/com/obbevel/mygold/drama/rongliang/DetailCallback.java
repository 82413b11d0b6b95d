/*
 * Handles the reply to a detail-page request sent by DramaDetailVideoMainView.loadPage, writing
 * straight into the owner's public fields. It first clears owner.pendingCall so a new request can
 * be sent, then stores the model and switches the status view. When the first item's title,
 * episode count or cover differs from owner.drama, it copies those fields and the introduction
 * across and calls resultCallback with true. Items are renumbered from 1 when the page starts at
 * pos 0, filtered against owner.loadedPositions and appended to the adapter; a refresh first
 * clears items, positions and index. After layout it either jumps to the requested episode or
 * re-checks the visible item.
 */
package com.obbevel.mygold.drama.rongliang;

import com.obbevel.mygold.utils.AppLog;

import android.app.Activity;
import android.text.TextUtils;

import com.obbevel.mygold.drama.DramaItem;
import com.obbevel.mygold.utils.LifecycleSafeCallback;
import com.obbevel.mygold.utils.Reporter;
import com.obbevel.mygold.utils.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class DetailCallback extends LifecycleSafeCallback<RongLiangDetailListModel> {
    /**
     * refresh and position are copies of loadPage's arguments; position is the requested episode
     * number or -1.
     */
    public final DramaDetailVideoMainView owner;
    public final boolean refresh;
    public final int position;

    public DetailCallback(DramaDetailVideoMainView owner, Activity activity, boolean refresh, int position) {
        super(activity);
        this.owner = owner;
        this.refresh = refresh;
        this.position = position;
    }

    @Override
    public void handleFailure(Call<RongLiangDetailListModel> call, Throwable t) {
        // The error view is shown only when nothing is loaded yet; items already on screen stay.
        if (owner.items.size() == 0) {
            owner.showError();
        }
        // Cleared before the cancel check, so a cancelled call also frees the single request slot.
        owner.pendingCall = null;
        // A cancelled OkHttp call fails with an IOException whose message is "Canceled"; it
        // returns without a toast or log.
        if (t instanceof IOException && "Canceled".equals(t.getMessage())) {
            return;
        }
        ToastUtils.showLongToast(owner.getContext(), "网络异常：" + t.getMessage());
        AppLog.e("FeedsCallback failed,%s", t.getMessage());
    }

    @Override
    public void handleResponse(Call<RongLiangDetailListModel> call,
                               Response<RongLiangDetailListModel> response) {
        // Cleared first so loadPage can send another request even when this reply turns out empty.
        owner.pendingCall = null;
        // check response
        if (response != null && response.body() != null) {
            // Each reply replaces detailModel, so only the latest page is kept there.
            owner.detailModel = response.body();
            if (owner.items.size() == 0) {
                owner.showContent();
            }
        } else {
            // A non-null response with a null body, such as an unsuccessful HTTP status in
            // Retrofit, is also reported as an EmptyFeeds event.
            if (response != null) {
                // handle error.
                if (owner.items.size() == 0) {
                    owner.showEmpty();
                }
                Reporter.report("NativeVideoMainView", "", 0L, 0L, "EmptyFeeds", "handleResponse", null);
            } else {
                if (owner.items.size() == 0) {
                    owner.showEmpty();
                }
            }
            return;
        }

        // On refresh the old list is emptied before appending, so the new page replaces it, and
        // currentIndex goes back to 0.
        if (refresh) {
            owner.items.clear();
            owner.adapter.notifyDataSetChanged();
            // Without this, positions from the previous list would filter the new page's items out
            // as duplicates.
            owner.loadedPositions.clear();
            owner.currentIndex = 0;
        }
        // append feeds by loadedPositions
        ArrayList<DramaItem> newItems = new ArrayList<>();
        if (null != owner.detailModel.items && owner.detailModel.items.size() > 0) {
            // Changes are only checked when setDrama was given a callback.
            if (null != owner.resultCallback) { // 内容更新
                DramaItem item0 = owner.detailModel.items.get(0);
                if (null != item0) {
                    if (!TextUtils.equals(item0.title, owner.drama.title)
                            || item0.totalOfEpisodes != owner.drama.totalOfEpisodes
                            || !TextUtils.equals(item0.coverImgUrl, owner.drama.coverImgUrl)) { // 有更新
                        owner.drama.title = item0.title;
                        owner.drama.totalOfEpisodes = item0.totalOfEpisodes;
                        owner.drama.coverImgUrl = item0.coverImgUrl;
                        owner.drama.introduce = item0.introduce;
                        owner.resultCallback.onResult(true);
                    }
                }

            }


            // Decided from the first item alone. Example: a page with pos 0, 1, 2 becomes 1, 2, 3;
            // a page starting at pos 5 is left unchanged.
            boolean zeroStart = owner.detailModel.items.get(0).pos == 0;
            for (DramaItem item : owner.detailModel.items) {
                if (zeroStart) {
                    item.pos += 1;
                }
                int key = item.pos;
                // Items whose pos is already loaded, for example from an overlapping offset, are
                // dropped.
                if (!owner.loadedPositions.contains(key)) {
                    owner.loadedPositions.add(key);
                    newItems.add(item);
                }
            }
        }

        if (newItems.size() > 0) {
            // New items always go at the end; an empty adapter gives index 0, which is also its
            // size.
            int lastIndex = 0;
            if (owner.adapter.getData().size() > 0) {
                lastIndex = owner.adapter.getData().size();
            }
            owner.adapter.addData(lastIndex, newItems);
        }
        if (null != owner.recyclerView) {
            // Posted so the RecyclerView has laid out the new items before visible positions are
            // read.
            owner.recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // 第一页刷新选中指定的剧集
                    if (refresh && position > 1 && position <= owner.adapter.getItemCount()) {
                        DramaItem currentDramaItem = owner.adapter.getData().get(position - 1);
                        if (null != currentDramaItem && currentDramaItem.current != currentDramaItem.pos + 1) {
                            owner.selectPosition(position);
                            return;
                        }
                    }
                    // Plays whatever item is fully visible once layout is done.
                    owner.checkVisibleItem();
                }
            });
        }
    }
}
