/*
 * Wraps the fragment_tt_drama_v4 layout, whose root is a BlockAcsView2, and holds typed final
 * references to its twelve required children: app bar, ad banner, cover, drama list, guide frame
 * and text, Lottie loading view, coordinator, search card and text, swipe refresh layout and
 * MagicIndicator tabs. inflate builds the view tree and passes it to bind. bind finds each child
 * by id and either constructs the binding or throws an exception naming the first id it could not
 * find. The constructor only stores what it receives.
 */
package com.obbevel.mygold.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.appbar.AppBarLayout;
import com.obbevel.miaokan.R;
import com.obbevel.mygold.RewardMainCoverView;
import com.obbevel.mygold.ad.CommonNativeAdView;
import com.obbevel.mygold.chat.BlockAcsView2;
import com.obbevel.mygold.view.MySwipeRefreshLayout;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Every field is final and is set once by the constructor, so a binding always refers to the
 * single view tree it was bound to.
 */
public final class FragmentTtDramaV4Binding implements ViewBinding {
  /**
   * Root of the layout, also returned by getRoot; it has this type because bind casts the inflated
   * root to BlockAcsView2.
   */
  @NonNull
  public final BlockAcsView2 rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final CommonNativeAdView banner;

  @NonNull
  public final RewardMainCoverView cover;

  @NonNull
  public final RecyclerView dramas;

  @NonNull
  public final FrameLayout guide;

  @NonNull
  public final LottieAnimationView loading;

  @NonNull
  public final CoordinatorLayout scrollerLayout;

  @NonNull
  public final CardView search;

  @NonNull
  public final MySwipeRefreshLayout swipeLayout;

  @NonNull
  public final TextView tvGuide;

  @NonNull
  public final TextView tvSearch;

  @NonNull
  public final MagicIndicator types;

  public FragmentTtDramaV4Binding(@NonNull BlockAcsView2 rootView, @NonNull AppBarLayout appBar,
      @NonNull CommonNativeAdView banner, @NonNull RewardMainCoverView cover,
      @NonNull RecyclerView dramas, @NonNull FrameLayout guide,
      @NonNull LottieAnimationView loading, @NonNull CoordinatorLayout scrollerLayout,
      @NonNull CardView search, @NonNull MySwipeRefreshLayout swipeLayout,
      @NonNull TextView tvGuide, @NonNull TextView tvSearch, @NonNull MagicIndicator types) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.banner = banner;
    this.cover = cover;
    this.dramas = dramas;
    this.guide = guide;
    this.loading = loading;
    this.scrollerLayout = scrollerLayout;
    this.search = search;
    this.swipeLayout = swipeLayout;
    this.tvGuide = tvGuide;
    this.tvSearch = tvSearch;
    this.types = types;
  }

  @Override
  @NonNull
  public BlockAcsView2 getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTtDramaV4Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still applies the parent's layout parameters to the root
    // without adding it, so the addView below is the only place the view is attached.
    View root = inflater.inflate(R.layout.fragment_tt_drama_v4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTtDramaV4Binding bind(@NonNull View rootView) {
    // Required children are looked up in turn; the first missing id is reported.
    int id;
    // The block ends in a return, so it can be left only by a break. Each break carries the id of
    // the failed lookup into the throw that follows the block.
    missingId: {
      // Lookup order decides which id is reported: if both banner and types were absent, banner
      // fails first and the message names R.id.banner, not R.id.types.
      id = R.id.appbar;
      // ViewBindings.findChildViewById searches the root's descendants, so a view with this id
      // anywhere below the root satisfies the lookup.
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.banner;
      CommonNativeAdView banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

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

      id = R.id.scrollerLayout;
      CoordinatorLayout scrollerLayout = ViewBindings.findChildViewById(rootView, id);
      if (scrollerLayout == null) {
        break missingId;
      }

      id = R.id.search;
      CardView search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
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

      id = R.id.tv_search;
      TextView tvSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvSearch == null) {
        break missingId;
      }

      id = R.id.types;
      MagicIndicator types = ViewBindings.findChildViewById(rootView, id);
      if (types == null) {
        break missingId;
      }

      // The cast to BlockAcsView2 runs only after every child is found, so a root of another class
      // passes all lookups and then fails with ClassCastException.
      return new FragmentTtDramaV4Binding((BlockAcsView2) rootView, appBar, banner, cover, dramas,
          guide, loading, scrollerLayout, search, swipeLayout, tvGuide, tvSearch, types);
    }
    // getResourceName returns the package:type/entry form, so a missing banner gives a message
    // ending in id/banner rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
