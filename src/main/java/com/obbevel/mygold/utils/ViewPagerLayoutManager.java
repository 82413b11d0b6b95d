/*
 * When the RecyclerView attaches, the layout manager hooks up a PagerSnapHelper and a child attach
 * listener, and it removes both on detach. Each scroll step stores its delta in drift. When
 * scrolling goes idle, the snapped view's position is reported as selected if it changed. A child
 * leaving the window is reported as released, and the sign of drift says whether the move went
 * forward. A child attaching while it is the only one, before any page has been selected, reports
 * that layout is ready.
 */
package com.obbevel.mygold.utils;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A LinearLayoutManager that snaps one full-size item per page, like a ViewPager, and tells a
 * listener when the first layout is done, when a page is selected and when one leaves the screen.
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {

    public interface PageChangeListener {
        void onLayoutReady();

        void onPageSelected(int position, boolean isBottom);

        void onPageReleased(boolean isNext, int position);
    }

    public PagerSnapHelper snapHelper = new PagerSnapHelper();
    public PageChangeListener listener;
    public RecyclerView recyclerView;
    /** Sign of the last scroll: positive towards the next page. */
    public int drift;
    /**
     * NO_POSITION at the start makes the first idle snap always report a selection, and keeps
     * onLayoutReady possible until that happens.
     */
    public int lastSelected = RecyclerView.NO_POSITION;

    public RecyclerView.OnChildAttachStateChangeListener attachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(@NonNull View view) {
            // After the first idle snap sets lastSelected, this never fires again for this
            // manager.
            if (listener != null && getChildCount() == 1 && lastSelected == RecyclerView.NO_POSITION) {
                listener.onLayoutReady();
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(@NonNull View view) {
            if (listener != null) {
                // A drift of zero counts as next; getPosition gives the adapter position of the
                // view leaving, not of the page now shown.
                listener.onPageReleased(drift >= 0, getPosition(view));
            }
        }
    };

    public ViewPagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    public void setOnPageChangeListener(PageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
        // The snap helper must be attached here, before children attach and before any fling, so
        // that every scroll ends aligned to a page.
        snapHelper.attachToRecyclerView(view);
        view.addOnChildAttachStateChangeListener(attachListener);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        view.removeOnChildAttachStateChangeListener(attachListener);
        // Passing null detaches the helper from the view it was attached to.
        snapHelper.attachToRecyclerView(null);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Selection is reported only once the snap has settled, not during a drag or fling.
        if (state != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        // With no children there is no snap view, so nothing is reported.
        View snap = snapHelper.findSnapView(this);
        if (snap == null) {
            return;
        }
        int position = getPosition(snap);
        if (position != lastSelected) {
            lastSelected = position;
            if (listener != null) {
                // isBottom example: with 10 items, position 9 gives true and position 8 gives
                // false.
                listener.onPageSelected(position, position == getItemCount() - 1);
            }
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only the sign is used later: with this non-reversed layout, positive dy moves toward
        // later items.
        drift = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        drift = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }
}
