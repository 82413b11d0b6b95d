/*
 * The constructor adds the three status views, hidden and centred, before any children inflated
 * from XML. show walks every child: it makes the chosen status view visible and hides the other
 * two, and it shows every non-status child only when no status view is chosen.
 */
package com.obbevel.mygold.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A FrameLayout that shows either its content (its own children) or one of three status views:
 * loading, empty, or error (tapping it calls the retry listener).
 */
public class MultipleStatusView extends FrameLayout {
    public ProgressBar loadingView;
    public TextView emptyView;
    public TextView errorView;

    public MultipleStatusView(Context context) {
        this(context, null);
    }

    public MultipleStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultipleStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadingView = new ProgressBar(context);
        emptyView = statusText(context, "暂无内容");
        errorView = statusText(context, "加载失败，点击重试");
        addStatusView(loadingView);
        addStatusView(emptyView);
        addStatusView(errorView);
    }

    public static TextView statusText(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    public void addStatusView(View view) {
        view.setVisibility(GONE);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public boolean isStatusView(View view) {
        return view == loadingView || view == emptyView || view == errorView;
    }

    public void setOnRetryClickListener(OnClickListener listener) {
        // Only the error view takes the retry click, and it can be tapped only while shown,
        // because a GONE view gets no clicks.
        errorView.setOnClickListener(listener);
    }

    public void show(View status) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isStatusView(child)) {
                child.setVisibility(child == status ? VISIBLE : GONE);
            } else {
                // A null status means content, so every non-status child becomes visible.
                child.setVisibility(status == null ? VISIBLE : GONE);
            }
        }
        if (status != null) {
            // Moves the status view to the end of the child order, so it draws above the other
            // children.
            status.bringToFront();
        }
    }

    public void showContent() {
        show(null);
    }

    public void showLoading() {
        show(loadingView);
    }

    public void showEmpty() {
        show(emptyView);
    }

    public void showError() {
        show(errorView);
    }
}
