/*
 * Shows one drama's episodes in a vertical RecyclerView inside a view that switches between
 * loading, content, empty and error states. The item fully visible when scrolling stops becomes
 * the playing item. setDrama stores the drama and sends the first request through loadPage, and
 * DetailCallback fills items and loadedPositions and then calls checkVisibleItem or
 * selectPosition. onItemSettled updates currentIndex, pauses the previous item view, attaches a
 * listener that forwards playback events to videoPlayListener and scrolls to the next item when
 * playback completes, and loads another page when the index is within three items of the end.
 * pendingCall allows only one request at a time.
 */
package com.obbevel.mygold.drama.rongliang;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obbevel.miaokan.R;
import com.obbevel.mygold.ResultCallback;
import com.obbevel.mygold.drama.DramaItem;
import com.obbevel.mygold.service.ReadTimerBackend;
import com.obbevel.mygold.utils.AppLog;
import com.obbevel.mygold.utils.MultipleStatusView;
import com.obbevel.mygold.utils.NetworkClients;
import com.obbevel.mygold.utils.Reporter;
import com.obbevel.mygold.utils.SafeClickListener;
import com.obbevel.mygold.utils.ViewPagerLayoutManager;

import player.DramaVideoListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

import retrofit2.Call;

public class DramaDetailVideoMainView extends MultipleStatusView {
    public boolean isReady = false;
    public RecyclerView recyclerView;
    public DramaVideoAdapter adapter;
    /**
     * Episodes in display order; given to the adapter at construction and read by index in
     * onItemSettled and selectPosition.
     */
    public ArrayList<DramaItem> items;

    /**
     * Index of the item last settled on; starts at 0 and DetailCallback sets it back to 0 on
     * refresh.
     */
    public int currentIndex = 0;
    public int scrollDirection = 1; // 1 : 向上滑动  2: 向下滑动
    public boolean needLogin;
    public DramaVideoItemView currentItemView;
    public DramaVideoListener videoPlayListener;

    /**
     * 1-based pos values already appended, used to drop duplicates and to decide whether
     * setSelectNum can jump directly or must load first.
     */
    public HashSet<Integer> loadedPositions;
    public ViewPagerLayoutManager layoutManager;
    public int pageSize = 10;
    public RongLiangDetailListModel detailModel;
    public DramaItem drama;
    public ResultCallback<Boolean> resultCallback;
    /**
     * Non-null while a request is in flight; DetailCallback clears it on success and on failure.
     */
    public Call pendingCall;

    public DramaDetailVideoMainView(Context context) {
        this(context, null);
    }

    public DramaDetailVideoMainView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DramaDetailVideoMainView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void destroy() {
        if (adapter != null) {
            adapter.destroy();
        }
    }

    public final void initView(Context context) {
        recyclerView = new RecyclerView(context);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setBackgroundColor(context.getResources().getColor(R.color.black));
        addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layoutManager = new ViewPagerLayoutManager(getContext(), RecyclerView.VERTICAL);
        items = new ArrayList<>();
        loadedPositions = new HashSet<>();
        // initView runs from the constructor, so needLogin is still false here; setNeedLogin
        // passes later values on to the adapter.
        adapter = new DramaVideoAdapter(getContext(), this, items, needLogin);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        layoutManager.setItemPrefetchEnabled(true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Playback switches only once scrolling stops, never partway through a drag.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    onItemSettled();
                }
            }
        });
        this.setOnRetryClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                loadMore();
            }
        });
    }

    public final void checkVisibleItem() {
        onItemSettled();
    }

    public final boolean shouldLoadMore() {
        // Example: with 10 items this becomes true once currentIndex reaches 7.
        return items != null && currentIndex >= items.size() - 3;
    }


    public void setItemMuted(boolean muted) {
        if (currentItemView != null) {
            currentItemView.setMuted(muted);
        }
    }

    public void resumeCurrentItem() {
        if (currentItemView == null) {
            return;
        }
        // A locked item is neither resumed nor used to trigger preloading.
        if (currentItemView.dramaItem != null && currentItemView.dramaItem.itemViewLock) {
            AppLog.log("dbg", "onResume: 还没有解锁");
            return;
        }
        currentItemView.resume(false);
        // 预加载判断
        if (shouldLoadMore()) {
            loadMore();
        }
    }

    public void setItemPaused(boolean paused) {
        if (currentItemView != null) {
            currentItemView.pause(paused);
        }

    }

    public final void playItem(DramaItem item) {
        // The view is looked up by the last fully visible position, not by the item's index; if no
        // view is found there, this method only pauses the previous item.
        int lastpos = layoutManager.findLastCompletelyVisibleItemPosition();
        View child = layoutManager.findViewByPosition(lastpos);
        // Returns before pausing anything when the activity is finishing.
        if (((Activity) getContext()).isFinishing()) {
            return;
        }

        // pause last
        if (currentItemView != null) {
            currentItemView.pause(false);
        }


        if (child == null) {
            return;
        }
        // Assumes every item view from the adapter is a DramaVideoItemView.
        currentItemView = (DramaVideoItemView) child;
        // The listener is attached only when the view holds the same item object that was passed
        // in.
        if (currentItemView.getVideoInfo() == item) {
            currentItemView.setVideoPlayListener(new DramaVideoListener() {

                @Override
                public void onPlayComplete(DramaItem item) {
                    if (videoPlayListener != null) {
                        videoPlayListener.onPlayComplete(item);
                    }
                    // The next item starts playing when this scroll stops and onItemSettled runs.
                    recyclerView.smoothScrollToPosition(currentIndex + 1);
                }

                @Override
                public void onPlayPause(DramaItem item) {
                    if (videoPlayListener != null) {
                        videoPlayListener.onPlayPause(item);
                    }
                }

                @Override
                public void onPlayResume(DramaItem item) {
                    if (videoPlayListener != null) {
                        videoPlayListener.onPlayResume(item);
                    }
                }

                @Override
                public void onPlayStart(DramaItem item) {
                    if (videoPlayListener != null) {
                        videoPlayListener.onPlayStart(item);
                    }
                }

                @Override
                public void onPlayError(DramaItem item) {
                    if (videoPlayListener != null) {
                        videoPlayListener.onPlayError(item);
                    }
                }
            });

            if (null != item) {
                if (null != videoPlayListener) {
                    videoPlayListener.onItemShow(item);
                }
            }
        }
    }

    public void reportEvent(String event, String label, Map<String, String> params) {
        Reporter.report(getClass().getSimpleName(), "", 0L, 0L, event, label, params);
    }

    public final void loadMore() {
        loadPage(false, -1);
    }

    // 分页对个视频列表
    public final void loadPage(boolean refresh, int pos) {
        // Nothing is requested before setDrama or while another request is pending.
        if (pendingCall != null || drama == null) {
            return;
        }

        if (items.size() == 0) {
            showLoading();
        }

        // load feeds
        int offset = 0;
        int size = pageSize;

        if (items != null && items.size() > 0) {
            // Example: with items whose pos runs 1 to 10, the next request uses offset 10.
            offset = items.get(items.size() - 1).pos;
        }

        if (pos > -1) {
            // Integer division rounds up to whole pages. Example: pageSize 10 and pos 23 give 10 *
            // (2 + 1) = 30 items.
            size = pageSize * (pos / pageSize + 1);
        }
        AppLog.log("dbg", "requestModeVideoData: offset = " + offset + " pageLimit = " + size);
        pendingCall = NetworkClients.getApiRetrofit().create(ReadTimerBackend.class).getRongliangDramasDetail(drama.id, offset, size);
        pendingCall.enqueue(new DetailCallback(this, (Activity) getContext(), refresh, pos));
    }

    public final void onItemSettled() {
        int pos = layoutManager.findLastCompletelyVisibleItemPosition();

        // Covers the case where no item is fully visible or the position lies beyond the current
        // list.
        if (pos < 0 || pos >= items.size()) {
            return; // safety check
        }

        // Settling on the same item again neither restarts playback nor reports a scroll.
        if (pos == currentIndex) {
            return; // no change
        }

        if (pos > currentIndex) {
            scrollDirection = 1; // 向上滑动
        } else {
            scrollDirection = 2; // 向下滑动
        }

        DramaItem newItem = items.get(pos);

        if (currentIndex >= 0) {
            DramaItem oldItem = items.get(currentIndex);
            // The scroll event names the item being left, not the new one.
            reportEvent("scroll_" + scrollDirection, "videoId" + oldItem.id, null);
        }
        currentIndex = pos;

        playItem(newItem);
        if (shouldLoadMore()) {
            reportEvent("onScrollStateChanged", "loadMore", null);
            loadMore();
        }
    }

    /**
     * selectNum is an episode pos value, not a list index.
     */
    public final void selectPosition(int selectNum) {
        if (null == items || null == loadedPositions) {
            return;
        }
        if (!loadedPositions.contains(selectNum)) {
            return;
        }

        for (int i = 0; i < items.size(); i++) {
            DramaItem item = items.get(i);
            if (item.pos == selectNum) {
                int select = i;
                // The neighbour index only decides whether the jump happens: before the last
                // visible position, i + 1 must exist in the list.
                if (i >= layoutManager.findLastCompletelyVisibleItemPosition()) { // 选中的是最后一个
                    select = i - 1; //尝试预加载
                } else {
                    select = i + 1;//尝试预加载
                }

                if (select < items.size()) {
                    //清除老的选中的视频播放
                    if (null != currentItemView) {
                        // The old view is paused and forgotten here, so the next settle starts
                        // with no current view.
                        currentItemView.pause(false);
                        currentItemView = null;
                    }

                    recyclerView.scrollToPosition(i);
                    // Posted so the scroll has been laid out before the visible item is checked.
                    recyclerView.post(() -> checkVisibleItem());
                }

                return;
            }
        }
    }

    public DramaDetailVideoMainView setDrama(DramaItem dramaData, ResultCallback<Boolean> callback) {
        this.drama = dramaData;
        this.resultCallback = callback;
        int current = dramaData.current;
        // Example: current 0 or 1 becomes -1, so the first pageSize items load with no jump;
        // current 15 requests 20 items and DetailCallback then selects 15.
        if (current <= 1) {
            current = -1; // 默认 从第一集开始
        }
        loadPage(true, current);
        return this;
    }

    public void refreshItem(String videoId) {
        if (currentItemView == null || currentItemView.getVideoInfo() == null) {
            return;
        }
        // videoId is compared with the current item's pos as text, so "5" matches pos 5.
        if (TextUtils.equals(videoId, currentItemView.getVideoInfo().pos + "")) {
            currentItemView.reload();
            resumeCurrentItem();
        }
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }


    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
        if (adapter != null) {
            adapter.setNeedLogin(needLogin);
        }
    }

    public void setSelectNum(int num) {
        if (null == loadedPositions) {
            return;
        }
        if (null != currentItemView && null != currentItemView.dramaItem) {
            //选择的是当前播放的视频
            if (currentItemView.dramaItem.pos == num) {
                AppLog.log("dbg", "setSelectNum: 选中就是当前播放的");
                return;
            }
        }

        // After a non-refresh load DetailCallback does not jump, so once the page arrives only
        // checkVisibleItem runs.
        if (loadedPositions.contains(num)) { // 已经存在了，直接定位
            selectPosition(num);
        } else {
            // 触发加载
            loadPage(false, num);
        }
    }

    public void setVideoPlayListener(DramaVideoListener videoPlayListener) {
        this.videoPlayListener = videoPlayListener;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Becoming visible resumes the current item; any other visibility calls
        // setItemPaused(false).
        if (visibility == View.VISIBLE) {
            resumeCurrentItem();
        } else {
            setItemPaused(false);
        }
    }
}
