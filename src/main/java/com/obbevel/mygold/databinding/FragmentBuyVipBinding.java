/*
 * Gives the VIP purchase page's code typed access to the root and its 23 child views. inflate
 * creates the layout and passes its root to bind, which resolves every required child by id in a
 * fixed order. Callers use inflate, or bind on an existing view, before touching the public
 * fields; nothing is looked up later. If any id is absent from the layout, bind throws instead of
 * returning a partly filled binding, so every field of a returned object is set.
 */
package com.obbevel.mygold.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obbevel.miaokan.R;
import com.obbevel.mygold.view.CountdownTextView;

/**
 * Holds the views of R.layout.fragment_buy_vip (the VIP buy page), in the form of the other
 * binding classes.
 */
public final class FragmentBuyVipBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;
  @NonNull
  public final LinearLayout topBar;
  @NonNull
  public final ImageView ivBack;
  @NonNull
  public final TextView tvTitle;
  @NonNull
  public final TextView tvTitleV2;
  @NonNull
  public final TextView tvSubtitle1;
  @NonNull
  public final TextView tvSubtitle2;
  @NonNull
  public final TextView tvSubtitle3;
  @NonNull
  public final LinearLayout layoutCountdown;
  /**
   * Typed as the app's CountdownTextView, so the layout must place that class under
   * countdown_view.
   */
  @NonNull
  public final CountdownTextView countdownView;
  /**
   * The price list; this class sets neither its adapter nor its layout manager.
   */
  @NonNull
  public final RecyclerView rvPrices;
  /**
   * Alipay and WeChat each get a row and a separate select image; the binding only holds them, so
   * showing which one is chosen is up to the caller.
   */
  @NonNull
  public final LinearLayout layoutAlipay;
  @NonNull
  public final ImageView ivAlipaySelect;
  @NonNull
  public final LinearLayout layoutWechat;
  @NonNull
  public final ImageView ivWechatSelect;
  @NonNull
  public final TextView tvPrice;
  @NonNull
  public final TextView btnPay;
  @NonNull
  public final LinearLayout layoutAgree;
  /**
   * The agreement checkbox; layoutAgree, tvAgreement, agreeTip and the two agreement texts next to
   * it are separate fields.
   */
  @NonNull
  public final CheckBox cbAgree;
  @NonNull
  public final TextView tvAgreement;
  @NonNull
  public final TextView agreeTip;
  @NonNull
  public final TextView tvVipAgreement;
  @NonNull
  public final TextView tvHuaweiAgreement;
  @NonNull
  public final TextView tvExplain;
  /**
   * Only stores the views and makes no lookups or checks; bind is where the presence of each view
   * is proved.
   */
  public FragmentBuyVipBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout topBar,
      @NonNull ImageView ivBack,
      @NonNull TextView tvTitle,
      @NonNull TextView tvTitleV2,
      @NonNull TextView tvSubtitle1,
      @NonNull TextView tvSubtitle2,
      @NonNull TextView tvSubtitle3,
      @NonNull LinearLayout layoutCountdown,
      @NonNull CountdownTextView countdownView,
      @NonNull RecyclerView rvPrices,
      @NonNull LinearLayout layoutAlipay,
      @NonNull ImageView ivAlipaySelect,
      @NonNull LinearLayout layoutWechat,
      @NonNull ImageView ivWechatSelect,
      @NonNull TextView tvPrice,
      @NonNull TextView btnPay,
      @NonNull LinearLayout layoutAgree,
      @NonNull CheckBox cbAgree,
      @NonNull TextView tvAgreement,
      @NonNull TextView agreeTip,
      @NonNull TextView tvVipAgreement,
      @NonNull TextView tvHuaweiAgreement,
      @NonNull TextView tvExplain) {
    this.rootView = rootView;
    this.topBar = topBar;
    this.ivBack = ivBack;
    this.tvTitle = tvTitle;
    this.tvTitleV2 = tvTitleV2;
    this.tvSubtitle1 = tvSubtitle1;
    this.tvSubtitle2 = tvSubtitle2;
    this.tvSubtitle3 = tvSubtitle3;
    this.layoutCountdown = layoutCountdown;
    this.countdownView = countdownView;
    this.rvPrices = rvPrices;
    this.layoutAlipay = layoutAlipay;
    this.ivAlipaySelect = ivAlipaySelect;
    this.layoutWechat = layoutWechat;
    this.ivWechatSelect = ivWechatSelect;
    this.tvPrice = tvPrice;
    this.btnPay = btnPay;
    this.layoutAgree = layoutAgree;
    this.cbAgree = cbAgree;
    this.tvAgreement = tvAgreement;
    this.agreeTip = agreeTip;
    this.tvVipAgreement = tvVipAgreement;
    this.tvHuaweiAgreement = tvHuaweiAgreement;
    this.tvExplain = tvExplain;
  }

  /**
   * Returns the same root that was passed to bind; rootView is also public, so both paths reach
   * it.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attach forced to false so that the returned view is the layout root rather than
   * parent, while parent still supplies layout params.
   */
  @NonNull
  public static FragmentBuyVipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_buy_vip, parent, false);
    // The root is added by hand only when asked; parent must be non-null whenever attachToParent
    // is true, since addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBuyVipBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break it names the view that was not found.
    int id;
    // Each of the 23 lookups breaks here on null; the first missing id in this order is the one
    // reported, even if later ones are missing too.
    missingId: {
      id = R.id.top_bar;
      LinearLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_title_v2;
      TextView tvTitleV2 = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleV2 == null) {
        break missingId;
      }

      id = R.id.tv_subtitle_1;
      TextView tvSubtitle1 = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle1 == null) {
        break missingId;
      }

      id = R.id.tv_subtitle_2;
      TextView tvSubtitle2 = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle2 == null) {
        break missingId;
      }

      id = R.id.tv_subtitle_3;
      TextView tvSubtitle3 = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle3 == null) {
        break missingId;
      }

      id = R.id.layout_countdown;
      LinearLayout layoutCountdown = ViewBindings.findChildViewById(rootView, id);
      if (layoutCountdown == null) {
        break missingId;
      }

      id = R.id.countdown_view;
      // The found view is cast to the declared type, so a view of another class under this id
      // throws ClassCastException rather than breaking out.
      CountdownTextView countdownView = ViewBindings.findChildViewById(rootView, id);
      if (countdownView == null) {
        break missingId;
      }

      id = R.id.rv_prices;
      RecyclerView rvPrices = ViewBindings.findChildViewById(rootView, id);
      if (rvPrices == null) {
        break missingId;
      }

      id = R.id.layout_alipay;
      LinearLayout layoutAlipay = ViewBindings.findChildViewById(rootView, id);
      if (layoutAlipay == null) {
        break missingId;
      }

      id = R.id.iv_alipay_select;
      ImageView ivAlipaySelect = ViewBindings.findChildViewById(rootView, id);
      if (ivAlipaySelect == null) {
        break missingId;
      }

      id = R.id.layout_wechat;
      LinearLayout layoutWechat = ViewBindings.findChildViewById(rootView, id);
      if (layoutWechat == null) {
        break missingId;
      }

      id = R.id.iv_wechat_select;
      ImageView ivWechatSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivWechatSelect == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.btn_pay;
      TextView btnPay = ViewBindings.findChildViewById(rootView, id);
      if (btnPay == null) {
        break missingId;
      }

      id = R.id.layout_agree;
      LinearLayout layoutAgree = ViewBindings.findChildViewById(rootView, id);
      if (layoutAgree == null) {
        break missingId;
      }

      id = R.id.cb_agree;
      CheckBox cbAgree = ViewBindings.findChildViewById(rootView, id);
      if (cbAgree == null) {
        break missingId;
      }

      id = R.id.tv_agreement;
      TextView tvAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreement == null) {
        break missingId;
      }

      id = R.id.agree_tip;
      TextView agreeTip = ViewBindings.findChildViewById(rootView, id);
      if (agreeTip == null) {
        break missingId;
      }

      id = R.id.tv_vip_agreement;
      TextView tvVipAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvVipAgreement == null) {
        break missingId;
      }

      id = R.id.tv_huawei_agreement;
      TextView tvHuaweiAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvHuaweiAgreement == null) {
        break missingId;
      }

      id = R.id.tv_explain;
      TextView tvExplain = ViewBindings.findChildViewById(rootView, id);
      if (tvExplain == null) {
        break missingId;
      }

      // Reached only when every lookup found a view; the root cast throws if the layout's root is
      // not a LinearLayout.
      return new FragmentBuyVipBinding((LinearLayout) rootView, topBar, ivBack, tvTitle, tvTitleV2, tvSubtitle1, tvSubtitle2, tvSubtitle3, layoutCountdown, countdownView, rvPrices, layoutAlipay, ivAlipaySelect, layoutWechat, ivWechatSelect, tvPrice, btnPay, layoutAgree, cbAgree, tvAgreement, agreeTip, tvVipAgreement, tvHuaweiAgreement, tvExplain);
    }
    // For example, if rv_prices is absent, id still holds R.id.rv_prices and the
    // NullPointerException message carries its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
