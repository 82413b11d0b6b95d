/*
 * Gives the novel tab's code typed handles to the refresh wrapper, list, loading view, guide and
 * floating cover of its layout, whose root is a FrameLayout. inflate builds the layout and calls
 * bind. bind is the only place that creates a binding, and it checks all six ids before doing so.
 * A missing id ends in a NullPointerException naming it, so no binding exists with a null field.
 */
package com.obbevel.mygold.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obbevel.miaokan.R;
import com.obbevel.mygold.RewardMainCoverView;

/** Binds fragment_story_home_v2, the novel tab: the story list under a pull-to-refresh, a guide and the reward cover. */
public final class FragmentStoryHomeV2Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Kept as a plain View, so any view class can sit under loading_view without a cast failure.
   */
  @NonNull
  public final View loadingView;

  @NonNull
  public final LinearLayout guideLayout;

  @NonNull
  public final TextView guideText;

  /**
   * Must be the app's RewardMainCoverView under float_view, or the typed lookup in bind throws
   * ClassCastException.
   */
  @NonNull
  public final RewardMainCoverView floatView;

  private FragmentStoryHomeV2Binding(@NonNull FrameLayout rootView, @NonNull SwipeRefreshLayout refreshLayout,
      @NonNull RecyclerView recyclerView, @NonNull View loadingView, @NonNull LinearLayout guideLayout,
      @NonNull TextView guideText, @NonNull RewardMainCoverView floatView) {
    this.rootView = rootView;
    this.refreshLayout = refreshLayout;
    this.recyclerView = recyclerView;
    this.loadingView = loadingView;
    this.guideLayout = guideLayout;
    this.guideText = guideText;
    this.floatView = floatView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStoryHomeV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false here so that inflate returns the FrameLayout root itself. parent must be
    // non-null when attachToParent is true, as addView is then called on it.
    View root = inflater.inflate(R.layout.fragment_story_home_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStoryHomeV2Binding bind(@NonNull View rootView) {
    int id;
    // Lookups go in the order below and stop at the first null. For example, if guide_layout is
    // missing, guide_text and float_view are never looked up and the message names guide_layout.
    missingId: {
      id = R.id.refresh_layout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.loading_view;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.guide_layout;
      LinearLayout guideLayout = ViewBindings.findChildViewById(rootView, id);
      if (guideLayout == null) {
        break missingId;
      }

      id = R.id.guide_text;
      TextView guideText = ViewBindings.findChildViewById(rootView, id);
      if (guideText == null) {
        break missingId;
      }

      id = R.id.float_view;
      RewardMainCoverView floatView = ViewBindings.findChildViewById(rootView, id);
      if (floatView == null) {
        break missingId;
      }

      return new FragmentStoryHomeV2Binding((FrameLayout) rootView, refreshLayout, recyclerView, loadingView,
          guideLayout, guideText, floatView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
