/*
 * Wraps the drama feed layout, whose root is a FrameLayout, and holds five of its child views
 * found by id. Here inflate builds the view, and the constructor does the lookups itself with
 * plain findViewById, so a binding can only be made by inflating.
 */
package com.obbevel.mygold.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.obbevel.miaokan.R;
import com.obbevel.mygold.RewardMainCoverView;

/**
 * Binds fragment_tt_drama_feed, the layout DramaFeedFragment and TTDramaFeedFragment share; the
 * latter finds the same views by their ids (cover, guide, swipeLayout, dramas, loading).
 */
public final class FragmentTtDramaFeedBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final RewardMainCoverView rewardCoverView;

  @NonNull
  public final FrameLayout guideView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ProgressBar loadingView;

  /**
   * Each field takes whatever findViewById returns for its id under the root; the lookups happen
   * once, here, not on each access.
   */
  private FragmentTtDramaFeedBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
    this.rewardCoverView = rootView.findViewById(R.id.cover);
    this.guideView = rootView.findViewById(R.id.guide);
    this.swipeRefreshLayout = rootView.findViewById(R.id.swipeLayout);
    this.recyclerView = rootView.findViewById(R.id.dramas);
    this.loadingView = rootView.findViewById(R.id.loading);
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTtDramaFeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false so that root is the layout's FrameLayout, which the constructor
    // casts and searches; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_tt_drama_feed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new FragmentTtDramaFeedBinding((FrameLayout) root);
  }
}
