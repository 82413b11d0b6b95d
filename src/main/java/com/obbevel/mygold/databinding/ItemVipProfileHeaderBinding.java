/*
 * Holds typed references to the views of the item_vip_profile_header layout, so callers reach them
 * without repeated lookups. inflate builds the view tree from that layout and passes its root to
 * bind, which looks up each required child by resource ID and either builds the binding or throws.
 * The root must be a ConstraintLayout because bind casts it. Every field is set once in the
 * constructor and never changes, and getRoot returns the same root that bind received.
 */
package com.obbevel.mygold.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obbevel.miaokan.R;
import com.obbevel.mygold.view.baseView.ShapeTextView;
import com.obbevel.mygold.view.imageview.view.LoadImageView;

public final class ItemVipProfileHeaderBinding implements ViewBinding {
  /**
   * Root view passed to bind. It is cast to ConstraintLayout only after all child lookups succeed,
   * so a root of another type fails with a ClassCastException rather than the missing-view
   * exception.
   */
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * A ConstraintLayout Group is not a container; it applies visibility to the views it references
   * as one unit.
   */
  @NonNull
  public final Group groupBt;

  @NonNull
  public final ImageView imgBg;

  @NonNull
  public final LoadImageView imgNoAd;

  @NonNull
  public final LoadImageView imgVip;

  @NonNull
  public final LoadImageView imgVipFast;

  @NonNull
  public final LoadImageView imgVipLook;

  @NonNull
  public final RecyclerView recyclerMy;

  /**
   * Found under the ID tv_bt_bg. Field names here do not always match layout IDs (recyclerMy is
   * rcv_my), so search by ID when editing the XML.
   */
  @NonNull
  public final ShapeTextView buttonBackground;

  @NonNull
  public final TextView selectedPrice;

  @NonNull
  public final TextView subtitle1;

  @NonNull
  public final TextView subtitle2;

  @NonNull
  public final TextView subtitle3;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView titleDesc;

  @NonNull
  public final View statusBarView;

  public ItemVipProfileHeaderBinding(@NonNull ConstraintLayout rootView, @NonNull Group groupBt,
      @NonNull ImageView imgBg, @NonNull LoadImageView imgNoAd, @NonNull LoadImageView imgVip,
      @NonNull LoadImageView imgVipFast, @NonNull LoadImageView imgVipLook,
      @NonNull RecyclerView recyclerMy, @NonNull ShapeTextView buttonBackground,
      @NonNull TextView selectedPrice, @NonNull TextView subtitle1, @NonNull TextView subtitle2,
      @NonNull TextView subtitle3, @NonNull TextView title, @NonNull TextView titleDesc,
      @NonNull View statusBarView) {
    this.rootView = rootView;
    this.groupBt = groupBt;
    this.imgBg = imgBg;
    this.imgNoAd = imgNoAd;
    this.imgVip = imgVip;
    this.imgVipFast = imgVipFast;
    this.imgVipLook = imgVipLook;
    this.recyclerMy = recyclerMy;
    this.buttonBackground = buttonBackground;
    this.selectedPrice = selectedPrice;
    this.subtitle1 = subtitle1;
    this.subtitle2 = subtitle2;
    this.subtitle3 = subtitle3;
    this.title = title;
    this.titleDesc = titleDesc;
    this.statusBarView = statusBarView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attachToParent false and adds the root by hand afterwards, so layout params
   * still come from parent when one is given. With attachToParent true, parent must not be null or
   * addView fails.
   */
  @NonNull
  public static ItemVipProfileHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_vip_profile_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after the attach, so a missing child is reported only after the root has
    // already been added to parent.
    return bind(root);
  }

  @NonNull
  public static ItemVipProfileHeaderBinding bind(@NonNull View rootView) {
    // Holds the ID of the last lookup attempted, so after a break it names exactly the view that
    // was not found.
    int id;
    // The labeled block sends every failed lookup to one shared error path below. The block ends
    // in a return, so code after it runs only after a break.
    missingId: {
      id = R.id.group_bt;
      // findChildViewById searches the descendants of rootView and yields null when the ID is
      // absent. Lookups run in the order listed, so the first missing view is the one reported.
      Group groupBt = ViewBindings.findChildViewById(rootView, id);
      if (groupBt == null) {
        break missingId;
      }

      id = R.id.img_bg;
      ImageView imgBg = ViewBindings.findChildViewById(rootView, id);
      if (imgBg == null) {
        break missingId;
      }

      id = R.id.img_no_ad;
      LoadImageView imgNoAd = ViewBindings.findChildViewById(rootView, id);
      if (imgNoAd == null) {
        break missingId;
      }

      id = R.id.img_vip;
      LoadImageView imgVip = ViewBindings.findChildViewById(rootView, id);
      if (imgVip == null) {
        break missingId;
      }

      id = R.id.img_vip_fast;
      LoadImageView imgVipFast = ViewBindings.findChildViewById(rootView, id);
      if (imgVipFast == null) {
        break missingId;
      }

      id = R.id.img_vip_look;
      LoadImageView imgVipLook = ViewBindings.findChildViewById(rootView, id);
      if (imgVipLook == null) {
        break missingId;
      }

      id = R.id.rcv_my;
      RecyclerView recyclerMy = ViewBindings.findChildViewById(rootView, id);
      if (recyclerMy == null) {
        break missingId;
      }

      id = R.id.tv_bt_bg;
      ShapeTextView buttonBackground = ViewBindings.findChildViewById(rootView, id);
      if (buttonBackground == null) {
        break missingId;
      }

      id = R.id.tv_selected_price;
      TextView selectedPrice = ViewBindings.findChildViewById(rootView, id);
      if (selectedPrice == null) {
        break missingId;
      }

      id = R.id.tv_subtitle_1;
      TextView subtitle1 = ViewBindings.findChildViewById(rootView, id);
      if (subtitle1 == null) {
        break missingId;
      }

      id = R.id.tv_subtitle_2;
      TextView subtitle2 = ViewBindings.findChildViewById(rootView, id);
      if (subtitle2 == null) {
        break missingId;
      }

      id = R.id.tv_subtitle_3;
      TextView subtitle3 = ViewBindings.findChildViewById(rootView, id);
      if (subtitle3 == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv_title_desc;
      TextView titleDesc = ViewBindings.findChildViewById(rootView, id);
      if (titleDesc == null) {
        break missingId;
      }

      id = R.id.view_status_bar;
      View statusBarView = ViewBindings.findChildViewById(rootView, id);
      if (statusBarView == null) {
        break missingId;
      }

      return new ItemVipProfileHeaderBinding((ConstraintLayout) rootView, groupBt, imgBg, imgNoAd,
          imgVip, imgVipFast, imgVipLook, recyclerMy, buttonBackground, selectedPrice, subtitle1,
          subtitle2, subtitle3, title, titleDesc, statusBarView);
    }
    // getResourceName turns the numeric ID into a readable package:type/name string. For example,
    // a layout without tv_title fails with a message ending in id/tv_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
