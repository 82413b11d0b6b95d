/*
 * Wraps the fragmnet_novel layout: a ConstraintLayout root containing a shaped search bar with an
 * icon and text, a cover view, a content FrameLayout and a status view. bind finds the six
 * children by id in a fixed order and throws, naming the first one absent. The root is exposed
 * twice, as rootView and rootLayout, both holding the same object. inflate creates the tree,
 * optionally attaches it to the parent, then delegates to bind.
 */
package com.obbevel.mygold.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obbevel.miaokan.R;
import com.obbevel.mygold.RewardMainCoverView;
import com.obbevel.mygold.view.baseView.ShapeConstraintLayout;

public final class FragmnetNovelBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Same object as rootView: bind casts the root itself instead of looking up an id, so this field
   * needs no child with a matching id.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ShapeConstraintLayout searchLayout;

  @NonNull
  public final RewardMainCoverView coverView;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final ImageView searchIcon;

  @NonNull
  public final View statusView;

  @NonNull
  public final TextView searchText;

  /**
   * Stores its arguments unchecked; bind passes the same root as both rootView and rootLayout.
   */
  public FragmnetNovelBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout rootLayout, @NonNull ShapeConstraintLayout searchLayout,
      @NonNull RewardMainCoverView coverView, @NonNull FrameLayout contentFrame,
      @NonNull ImageView searchIcon, @NonNull View statusView, @NonNull TextView searchText) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.searchLayout = searchLayout;
    this.coverView = coverView;
    this.contentFrame = contentFrame;
    this.searchIcon = searchIcon;
    this.statusView = statusView;
    this.searchText = searchText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmnetNovelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached applies the parent's layout parameters without adding the view, so the
    // addView below attaches it at most once.
    View root = inflater.inflate(R.layout.fragmnet_novel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmnetNovelBinding bind(@NonNull View rootView) {
    // Required children are looked up in turn; the first missing id is reported.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a ConstraintLayout fails with
      // ClassCastException even when every child id is present.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;
      // Lookups run in this order; for example, if both img_search and status_view were absent,
      // the break at img_search leaves id = R.id.img_search and that name is reported.
      id = R.id.cl_search;
      ShapeConstraintLayout searchLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchLayout == null) {
        break missingId;
      }

      id = R.id.cover_view;
      RewardMainCoverView coverView = ViewBindings.findChildViewById(rootView, id);
      if (coverView == null) {
        break missingId;
      }

      id = R.id.fl_content;
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = R.id.img_search;
      ImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchIcon == null) {
        break missingId;
      }

      id = R.id.status_view;
      // Declared as a plain View, so a view of any class with this id satisfies the lookup.
      View statusView = ViewBindings.findChildViewById(rootView, id);
      if (statusView == null) {
        break missingId;
      }

      id = R.id.tv_search;
      TextView searchText = ViewBindings.findChildViewById(rootView, id);
      if (searchText == null) {
        break missingId;
      }

      return new FragmnetNovelBinding((ConstraintLayout) rootView, rootLayout, searchLayout,
          coverView, contentFrame, searchIcon, statusView, searchText);
    }
    // getResourceName returns the package:type/entry form, so the message names the layout id,
    // such as id/status_view, rather than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
