/*
 * Hosts a feed view inflated from the fragment's layout and forwards lifecycle and refresh calls
 * to it. Because hiding or showing a fragment does not by itself run lifecycle callbacks,
 * `onHiddenChanged` calls `onStop` and `onResume` directly. `onStart` and `onResume` forward only
 * while the fragment is not hidden, while `onPause` and `onStop` always forward. Every forward
 * checks the view for null, since the field is assigned only in `onCreateView`. Resuming also
 * restores a non-fullscreen window.
 */
package com.obbevel.mygold;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obbevel.mygold.utils.StatusBarUtils;
import com.obbevel.mygold.utils.Refreshable;
import com.obbevel.miaokan.R;
import com.obbevel.mygold.ui.BaseFragment;

public class BuyFragment extends BaseFragment implements Refreshable {
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false for attachToRoot leaves attaching the returned view to the fragment
        // manager, as Fragment requires.
        View view = inflater.inflate(R.layout.fragment_buy, container, false);
        goodFeedMainView = view.findViewById(R.id.goodFeedMainView);
        return view;
    }


    @Override
    public void onDestroyView() {
        GoodFeedMainView feedView = this.goodFeedMainView;
        if (feedView != null) {
            feedView.onDestroy();
        }

        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding maps to `onStop`, but showing maps only to `onResume`, so on a show the feed gets
        // `onResume` without a preceding `onStart` from this path.
        if (hidden) {
            onStop();
        } else {
            onResume();
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        GoodFeedMainView feedView = this.goodFeedMainView;
        if (feedView != null) {
            feedView.onPause();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        GoodFeedMainView feedView = this.goodFeedMainView;
        // The `isHidden` check keeps a hidden fragment's feed paused when the host activity
        // resumes.
        if (feedView != null && !this.isHidden()) {
            feedView.onResume();
        }

        super.onResume();
        // Runs after super so the window state is set each time the fragment becomes active.
        // `showStatusBar` ignores the call while hidden.
        showStatusBar();
    }

    @Override
    public void onStart() {
        GoodFeedMainView feedView = this.goodFeedMainView;
        if (feedView != null && !this.isHidden()) {
            feedView.onStart();
        }

        super.onStart();
    }

    @Override
    public void onStop() {
        GoodFeedMainView feedView = this.goodFeedMainView;
        if (feedView != null) {
            feedView.onStop();
        }

        super.onStop();
    }

    @Override
    public void refresh() {
        GoodFeedMainView feedView = this.goodFeedMainView;
        if (feedView != null) {
            feedView.refresh();
        }

    }

    /**
     * Clearing the fullscreen flag brings the status bar back, and only while this fragment is
     * visible.
     */
    public void showStatusBar() {
        if (!this.isHidden()) {
            StatusBarUtils.setStatusBarDark(this.getActivity(), false);
            this.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

    }


    /**
     * Null until `onCreateView` runs, which is why every forwarding method checks it first.
     */
    public GoodFeedMainView goodFeedMainView;
}
