/*
 * Binds the item_rl_recommend_video layout. inflate attaches the inflated content to the given
 * parent and then binds that parent, so getRoot returns the container passed in. The twelve
 * required children are a follow button, a ConstraintLayout Group of bottom items, an action
 * button, a count box with count and description texts, two description texts, a position text, a
 * title, a next text and an ExoPlayer StyledPlayerView. bind looks them up in that order and
 * throws naming the first one not found.
 */
package com.obbevel.mygold.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.obbevel.miaokan.R;

public final class ItemRlRecommendVideoBinding implements ViewBinding {
  /**
   * Typed as a plain View because it is whatever container the layout was bound to, not a view of
   * a fixed class.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final LinearLayout addFollow;

  /**
   * A Group only controls the visibility of the views it references, but bind requires it like any
   * other child.
   */
  @NonNull
  public final Group bottomItems;

  @NonNull
  public final LinearLayout button;

  @NonNull
  public final TextView count;

  @NonNull
  public final LinearLayout countBox;

  @NonNull
  public final TextView countDesc;

  @NonNull
  public final TextView desc;

  @NonNull
  public final TextView desc2;

  @NonNull
  public final TextView dramaPos;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView nextText;

  @NonNull
  public final StyledPlayerView video;

  /**
   * Stores the views unchecked; bind is the path that confirms each one exists.
   */
  public ItemRlRecommendVideoBinding(@NonNull View rootView, @NonNull LinearLayout addFollow,
      @NonNull Group bottomItems, @NonNull LinearLayout button, @NonNull TextView count,
      @NonNull LinearLayout countBox, @NonNull TextView countDesc, @NonNull TextView desc,
      @NonNull TextView desc2, @NonNull TextView dramaPos, @NonNull TextView title,
      @NonNull TextView nextText, @NonNull StyledPlayerView video) {
    this.rootView = rootView;
    this.addFollow = addFollow;
    this.bottomItems = bottomItems;
    this.button = button;
    this.count = count;
    this.countBox = countBox;
    this.countDesc = countDesc;
    this.desc = desc;
    this.desc2 = desc2;
    this.dramaPos = dramaPos;
    this.title = title;
    this.nextText = nextText;
    this.video = video;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRlRecommendVideoBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Turns a null parent into a NullPointerException with the message "parent" before the
    // inflater runs.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the new views to parent, which is why the parent itself is
    // bound next instead of a returned child.
    inflater.inflate(R.layout.item_rl_recommend_video, parent);
    return bind(parent);
  }

  @NonNull
  public static ItemRlRecommendVideoBinding bind(@NonNull View rootView) {
    // Required children are looked up in turn; the first missing id is reported.
    int id;
    // The block ends in a return, so it is left only by a break. For example, if only desc2 were
    // missing, the lookups pass through desc and the break at desc2 leaves id = R.id.desc2.
    missingId: {
      id = R.id.addFollow;
      LinearLayout addFollow = ViewBindings.findChildViewById(rootView, id);
      if (addFollow == null) {
        break missingId;
      }

      id = R.id.bottom_items;
      Group bottomItems = ViewBindings.findChildViewById(rootView, id);
      if (bottomItems == null) {
        break missingId;
      }

      id = R.id.button;
      LinearLayout button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.count;
      TextView count = ViewBindings.findChildViewById(rootView, id);
      if (count == null) {
        break missingId;
      }

      id = R.id.count_box;
      LinearLayout countBox = ViewBindings.findChildViewById(rootView, id);
      if (countBox == null) {
        break missingId;
      }

      id = R.id.count_desc;
      TextView countDesc = ViewBindings.findChildViewById(rootView, id);
      if (countDesc == null) {
        break missingId;
      }

      id = R.id.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.desc2;
      TextView desc2 = ViewBindings.findChildViewById(rootView, id);
      if (desc2 == null) {
        break missingId;
      }

      id = R.id.drama_pos;
      TextView dramaPos = ViewBindings.findChildViewById(rootView, id);
      if (dramaPos == null) {
        break missingId;
      }

      // Written with the package name, but it names the same R class imported above, so it
      // resolves like the other ids.
      id = com.obbevel.miaokan.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv_next;
      TextView nextText = ViewBindings.findChildViewById(rootView, id);
      if (nextText == null) {
        break missingId;
      }

      id = R.id.video;
      StyledPlayerView video = ViewBindings.findChildViewById(rootView, id);
      if (video == null) {
        break missingId;
      }

      // rootView is passed through without a cast, so any View holding these children is accepted
      // as the root.
      return new ItemRlRecommendVideoBinding(rootView, addFollow, bottomItems, button, count,
          countBox, countDesc, desc, desc2, dramaPos, title, nextText, video);
    }
    // getResourceName returns the package:type/entry form, so a missing video gives a message
    // ending in id/video.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
