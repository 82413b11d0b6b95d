/*
 * Wraps the fragment_tt_drama_v5 layout, a BlockAcsView2 root with seven required children: cover,
 * drama list, guide frame and its text, Lottie loading view, swipe refresh layout and
 * MagicIndicator tabs. inflate creates the tree and passes it to bind. bind resolves the children
 * by id in declaration order and constructs the binding only when all seven are found; otherwise
 * it throws with the first missing id.
 */
package com.obbevel.mygold.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.obbevel.miaokan.R;
import com.obbevel.mygold.RewardMainCoverView;
import com.obbevel.mygold.chat.BlockAcsView2;
import com.obbevel.mygold.view.MySwipeRefreshLayout;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class FragmentTtDramaV5Binding implements ViewBinding {
  @NonNull
  public final BlockAcsView2 rootView;

  @NonNull
  public final RewardMainCoverView cover;

  @NonNull
  public final RecyclerView dramas;

  @NonNull
  public final FrameLayout guide;

  @NonNull
  public final LottieAnimationView loading;

  @NonNull
  public final MySwipeRefreshLayout swipeLayout;

  @NonNull
  public final TextView tvGuide;

  @NonNull
  public final MagicIndicator types;

  /**
   * Assigns the views as given with no checks; only bind verifies that they exist.
   */
  public FragmentTtDramaV5Binding(@NonNull BlockAcsView2 rootView,
      @NonNull RewardMainCoverView cover, @NonNull RecyclerView dramas,
      @NonNull FrameLayout guide, @NonNull LottieAnimationView loading,
      @NonNull MySwipeRefreshLayout swipeLayout, @NonNull TextView tvGuide,
      @NonNull MagicIndicator types) {
    this.rootView = rootView;
    this.cover = cover;
    this.dramas = dramas;
    this.guide = guide;
    this.loading = loading;
    this.swipeLayout = swipeLayout;
    this.tvGuide = tvGuide;
    this.types = types;
  }

  @Override
  @NonNull
  public BlockAcsView2 getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTtDramaV5Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so the parent can still supply layout parameters, and
    // attaching is left to the addView below.
    View root = inflater.inflate(R.layout.fragment_tt_drama_v5, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTtDramaV5Binding bind(@NonNull View rootView) {
    // Required children are looked up in turn; the first missing id is reported.
    int id;
    // Code after this block is reached only through a break, and id then holds the failed lookup.
    // For example, a layout that has cover, dramas and guide but no R.id.loading exits at the
    // fourth check and reports loading.
    missingId: {
      id = R.id.cover;
      RewardMainCoverView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.dramas;
      RecyclerView dramas = ViewBindings.findChildViewById(rootView, id);
      if (dramas == null) {
        break missingId;
      }

      id = R.id.guide;
      FrameLayout guide = ViewBindings.findChildViewById(rootView, id);
      if (guide == null) {
        break missingId;
      }

      id = R.id.loading;
      LottieAnimationView loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.swipeLayout;
      MySwipeRefreshLayout swipeLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeLayout == null) {
        break missingId;
      }

      id = R.id.tv_guide;
      TextView tvGuide = ViewBindings.findChildViewById(rootView, id);
      if (tvGuide == null) {
        break missingId;
      }

      id = R.id.types;
      MagicIndicator types = ViewBindings.findChildViewById(rootView, id);
      if (types == null) {
        break missingId;
      }

      // The root is cast to BlockAcsView2 only here, after all lookups, so a wrong root type shows
      // up as ClassCastException rather than as a missing-id error.
      return new FragmentTtDramaV5Binding((BlockAcsView2) rootView, cover, dramas, guide, loading,
          swipeLayout, tvGuide, types);
    }
    // The full resource name in package:type/entry form points the exception at the exact id entry
    // in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
