/*
 * Holds typed references to the views of the reward_main_cover_view layout, so callers reach them
 * through fields instead of repeated id lookups. A binding is built only through bind, which looks
 * up each required id under a root view and passes the results positionally to the constructor.
 * inflate first inflates the layout into a given parent and then binds that parent. Every field is
 * final and set once, so a binding stays tied to the view tree it was made from. A single absent
 * id aborts construction with an exception naming that id, so a partly filled binding is never
 * returned.
 */
package com.obbevel.mygold.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.obbevel.miaokan.R;
import com.obbevel.mygold.ui.LightningImageView;
import com.obbevel.mygold.view.baseView.ShapeConstraintLayout;
import com.obbevel.mygold.view.baseView.ShapeLinearLayout;
import com.obbevel.mygold.view.baseView.ShapeRelativeLayout;
import com.obbevel.mygold.view.baseView.ShapeTextView;
import com.obbevel.mygold.view.imageview.view.LoadImageView;

/**
 * Implements the ViewBinding contract, so generic code can fetch the root through getRoot while
 * screen code uses the named fields.
 */
public final class RewardMainCoverViewBinding implements ViewBinding {
  /**
   * Set from bind's argument and never reassigned. Every other field is a view found under it,
   * except levelProgressBar, which is a binding object.
   */
  @NonNull
  public final View root;

  @NonNull
  public final TextView balance;

  /**
   * Fields ending in New (balanceNew, imgRedNew, llRedBgNew, tvCashWithdrawNew, withdrawBoxNew,
   * withdrawBtnNew) sit beside an unsuffixed counterpart. bind requires both ids of every such
   * pair, so the layout must keep both or binding fails.
   */
  @NonNull
  public final TextView balanceNew;

  @NonNull
  public final ShapeTextView canGet;

  @NonNull
  public final CardView cardHead;

  @NonNull
  public final TextView catDesc;

  @NonNull
  public final ShapeConstraintLayout clSearch;

  @NonNull
  public final LinearLayout floatButtonsBox;

  /**
   * One of several LottieAnimationView fields, alongside the cat hand, invite, vip, sign, saving,
   * task and withdraw finger views. Each is only bound here, and no animation is started or
   * configured by this class.
   */
  @NonNull
  public final LottieAnimationView imgCatBody;

  @NonNull
  public final LottieAnimationView imgCatRightHand;

  @NonNull
  public final LottieAnimationView imgInviteHome;

  @NonNull
  public final LoadImageView imgRed;

  @NonNull
  public final LoadImageView imgRedNew;

  @NonNull
  public final ImageView imgSearch;

  @NonNull
  public final ImageView imgUserHead;

  @NonNull
  public final LoadImageView imgVip;

  @NonNull
  public final LottieAnimationView imgVipFinger;

  @NonNull
  public final CardView imgVipHot;

  /**
   * Holds a nested binding built over the level_progress_bar view rather than the view itself.
   * Views inside that include are reached through this object.
   */
  @NonNull
  public final LevelProgressBarBinding levelProgressBar;

  @NonNull
  public final ShapeLinearLayout llRedBg;

  @NonNull
  public final ShapeRelativeLayout llRedBgNew;

  @NonNull
  public final ShapeRelativeLayout llWechat;

  @NonNull
  public final ShapeConstraintLayout lvBox;

  @NonNull
  public final TextView lvText;

  @NonNull
  public final ShapeRelativeLayout newSignIcon;

  @NonNull
  public final FrameLayout savingBox;

  @NonNull
  public final CardView savingBoxImage;

  @NonNull
  public final TextView savingDesc;

  @NonNull
  public final LottieAnimationView savingFinger;

  @NonNull
  public final LightningImageView savingHot;

  @NonNull
  public final TextView savingName;

  /**
   * The sign, saving and task groups each bind a FrameLayout container plus name, description,
   * finger animation and a hot marker. Only sign and saving also have a CardView box image. The
   * hot marker is a LightningImageView for sign and saving but a CardView for task, so code that
   * treats the groups alike must respect those types.
   */
  @NonNull
  public final FrameLayout signBox;

  @NonNull
  public final CardView signBoxImage;

  @NonNull
  public final TextView signDesc;

  @NonNull
  public final LottieAnimationView signFinger;

  @NonNull
  public final LightningImageView signHot;

  @NonNull
  public final TextView signName;

  @NonNull
  public final FrameLayout taskBox;

  @NonNull
  public final TextView taskDesc;

  @NonNull
  public final LottieAnimationView taskFinger;

  @NonNull
  public final CardView taskHot;

  @NonNull
  public final TextView taskName;

  @NonNull
  public final ShapeTextView tvAnswerNum;

  @NonNull
  public final ShapeTextView tvCashWechatTag;

  @NonNull
  public final ShapeTextView tvCashWithdraw;

  @NonNull
  public final ShapeTextView tvCashWithdrawNew;

  @NonNull
  public final TextView tvSearch;

  @NonNull
  public final TextView tvVipDesc;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View viewLine;

  @NonNull
  public final FrameLayout wechatCash;

  @NonNull
  public final TextView wechatbalance;

  @NonNull
  public final ConstraintLayout withdrawBox;

  @NonNull
  public final ShapeLinearLayout withdrawBoxNew;

  @NonNull
  public final FrameLayout withdrawBtn;

  @NonNull
  public final FrameLayout withdrawBtnNew;

  @NonNull
  public final LottieAnimationView withdrawFinger;

  public RewardMainCoverViewBinding(@NonNull View root, @NonNull TextView balance,
      @NonNull TextView balanceNew, @NonNull ShapeTextView canGet, @NonNull CardView cardHead,
      @NonNull TextView catDesc, @NonNull ShapeConstraintLayout clSearch,
      @NonNull LinearLayout floatButtonsBox, @NonNull LottieAnimationView imgCatBody,
      @NonNull LottieAnimationView imgCatRightHand, @NonNull LottieAnimationView imgInviteHome,
      @NonNull LoadImageView imgRed, @NonNull LoadImageView imgRedNew, @NonNull ImageView imgSearch,
      @NonNull ImageView imgUserHead, @NonNull LoadImageView imgVip,
      @NonNull LottieAnimationView imgVipFinger, @NonNull CardView imgVipHot,
      @NonNull LevelProgressBarBinding levelProgressBar, @NonNull ShapeLinearLayout llRedBg,
      @NonNull ShapeRelativeLayout llRedBgNew, @NonNull ShapeRelativeLayout llWechat,
      @NonNull ShapeConstraintLayout lvBox, @NonNull TextView lvText,
      @NonNull ShapeRelativeLayout newSignIcon, @NonNull FrameLayout savingBox,
      @NonNull CardView savingBoxImage, @NonNull TextView savingDesc,
      @NonNull LottieAnimationView savingFinger, @NonNull LightningImageView savingHot,
      @NonNull TextView savingName, @NonNull FrameLayout signBox, @NonNull CardView signBoxImage,
      @NonNull TextView signDesc, @NonNull LottieAnimationView signFinger,
      @NonNull LightningImageView signHot, @NonNull TextView signName,
      @NonNull FrameLayout taskBox, @NonNull TextView taskDesc,
      @NonNull LottieAnimationView taskFinger, @NonNull CardView taskHot,
      @NonNull TextView taskName, @NonNull ShapeTextView tvAnswerNum,
      @NonNull ShapeTextView tvCashWechatTag, @NonNull ShapeTextView tvCashWithdraw,
      @NonNull ShapeTextView tvCashWithdrawNew, @NonNull TextView tvSearch,
      @NonNull TextView tvVipDesc, @NonNull View viewLine, @NonNull FrameLayout wechatCash,
      @NonNull TextView wechatbalance, @NonNull ConstraintLayout withdrawBox,
      @NonNull ShapeLinearLayout withdrawBoxNew, @NonNull FrameLayout withdrawBtn,
      @NonNull FrameLayout withdrawBtnNew, @NonNull LottieAnimationView withdrawFinger) {
    // Stores every argument unchanged; no view is copied, measured or modified.
    this.root = root;
    this.balance = balance;
    this.balanceNew = balanceNew;
    this.canGet = canGet;
    this.cardHead = cardHead;
    this.catDesc = catDesc;
    this.clSearch = clSearch;
    this.floatButtonsBox = floatButtonsBox;
    this.imgCatBody = imgCatBody;
    this.imgCatRightHand = imgCatRightHand;
    this.imgInviteHome = imgInviteHome;
    this.imgRed = imgRed;
    this.imgRedNew = imgRedNew;
    this.imgSearch = imgSearch;
    this.imgUserHead = imgUserHead;
    this.imgVip = imgVip;
    this.imgVipFinger = imgVipFinger;
    this.imgVipHot = imgVipHot;
    this.levelProgressBar = levelProgressBar;
    this.llRedBg = llRedBg;
    this.llRedBgNew = llRedBgNew;
    this.llWechat = llWechat;
    this.lvBox = lvBox;
    this.lvText = lvText;
    this.newSignIcon = newSignIcon;
    this.savingBox = savingBox;
    this.savingBoxImage = savingBoxImage;
    this.savingDesc = savingDesc;
    this.savingFinger = savingFinger;
    this.savingHot = savingHot;
    this.savingName = savingName;
    this.signBox = signBox;
    this.signBoxImage = signBoxImage;
    this.signDesc = signDesc;
    this.signFinger = signFinger;
    this.signHot = signHot;
    this.signName = signName;
    this.taskBox = taskBox;
    this.taskDesc = taskDesc;
    this.taskFinger = taskFinger;
    this.taskHot = taskHot;
    this.taskName = taskName;
    this.tvAnswerNum = tvAnswerNum;
    this.tvCashWechatTag = tvCashWechatTag;
    this.tvCashWithdraw = tvCashWithdraw;
    this.tvCashWithdrawNew = tvCashWithdrawNew;
    this.tvSearch = tvSearch;
    this.tvVipDesc = tvVipDesc;
    this.viewLine = viewLine;
    this.wechatCash = wechatCash;
    this.wechatbalance = wechatbalance;
    this.withdrawBox = withdrawBox;
    this.withdrawBoxNew = withdrawBoxNew;
    this.withdrawBtn = withdrawBtn;
    this.withdrawBtnNew = withdrawBtnNew;
    this.withdrawFinger = withdrawFinger;
  }

  /**
   * The returned view is whatever bind received, and every bound view lies beneath it, so removing
   * it from the window removes all of them.
   */
  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  /**
   * Requires a parent because the two-argument LayoutInflater.inflate attaches the inflated views
   * to it. The binding is then built by searching that parent, so the parent itself becomes the
   * root, and ids in this layout should not also appear among the parent's existing children.
   * Example: a FrameLayout parent receives the layout's views and is what getRoot later returns.
   */
  @NonNull
  public static RewardMainCoverViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails before any inflation, with the message parent, when a null slips past the annotation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The returned View is ignored: when a root is given, the inflater returns that root, which is
    // already held as parent.
    inflater.inflate(R.layout.reward_main_cover_view, parent);
    // Binds against parent rather than the inflated top view, so lookups run over the parent's
    // children.
    return bind(parent);
  }

  /**
   * Looks up each required id in field order and stops at the first one missing, leaving that id
   * in id for the error message. A view that is found but has the wrong class is not reported as
   * missing. The generic result is cast to the declared local type, so it fails with a
   * ClassCastException instead.
   */
  @NonNull
  public static RewardMainCoverViewBinding bind(@NonNull View rootView) {
    // Records the id currently being looked up, so the code after the labelled block knows which
    // one failed.
    int id;
    // Labelled block: any break missingId skips the return and falls through to the exception
    // below. A successful run leaves the method through the return inside the block.
    missingId: {
      id = R.id.balance;
      // findChildViewById returns null when no view under rootView has this id, and that null is
      // the only condition treated as missing.
      TextView balance = ViewBindings.findChildViewById(rootView, id);
      if (balance == null) {
        break missingId;
      }

      id = R.id.balance_new;
      TextView balanceNew = ViewBindings.findChildViewById(rootView, id);
      if (balanceNew == null) {
        break missingId;
      }

      id = R.id.can_get;
      ShapeTextView canGet = ViewBindings.findChildViewById(rootView, id);
      if (canGet == null) {
        break missingId;
      }

      id = R.id.card_head;
      CardView cardHead = ViewBindings.findChildViewById(rootView, id);
      if (cardHead == null) {
        break missingId;
      }

      id = R.id.cat_desc;
      TextView catDesc = ViewBindings.findChildViewById(rootView, id);
      if (catDesc == null) {
        break missingId;
      }

      id = R.id.cl_search;
      ShapeConstraintLayout clSearch = ViewBindings.findChildViewById(rootView, id);
      if (clSearch == null) {
        break missingId;
      }

      id = R.id.float_buttons_box;
      LinearLayout floatButtonsBox = ViewBindings.findChildViewById(rootView, id);
      if (floatButtonsBox == null) {
        break missingId;
      }

      id = R.id.img_cat_body;
      LottieAnimationView imgCatBody = ViewBindings.findChildViewById(rootView, id);
      if (imgCatBody == null) {
        break missingId;
      }

      id = R.id.img_cat_right_hand;
      LottieAnimationView imgCatRightHand = ViewBindings.findChildViewById(rootView, id);
      if (imgCatRightHand == null) {
        break missingId;
      }

      id = R.id.img_invite_home;
      LottieAnimationView imgInviteHome = ViewBindings.findChildViewById(rootView, id);
      if (imgInviteHome == null) {
        break missingId;
      }

      id = R.id.img_red;
      LoadImageView imgRed = ViewBindings.findChildViewById(rootView, id);
      if (imgRed == null) {
        break missingId;
      }

      id = R.id.img_red_new;
      LoadImageView imgRedNew = ViewBindings.findChildViewById(rootView, id);
      if (imgRedNew == null) {
        break missingId;
      }

      id = R.id.img_search;
      ImageView imgSearch = ViewBindings.findChildViewById(rootView, id);
      if (imgSearch == null) {
        break missingId;
      }

      id = R.id.img_user_head;
      ImageView imgUserHead = ViewBindings.findChildViewById(rootView, id);
      if (imgUserHead == null) {
        break missingId;
      }

      id = R.id.img_vip;
      LoadImageView imgVip = ViewBindings.findChildViewById(rootView, id);
      if (imgVip == null) {
        break missingId;
      }

      id = R.id.img_vip_finger;
      LottieAnimationView imgVipFinger = ViewBindings.findChildViewById(rootView, id);
      if (imgVipFinger == null) {
        break missingId;
      }

      id = R.id.img_vip_hot;
      CardView imgVipHot = ViewBindings.findChildViewById(rootView, id);
      if (imgVipHot == null) {
        break missingId;
      }

      id = R.id.level_progress_bar;
      // Looked up as a plain View because it serves as the root of a layout that gets its own
      // binding.
      View levelProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (levelProgressBar == null) {
        break missingId;
      }
      // Wraps the found view in its own binding immediately, before the remaining lookups.
      // Anything that call throws propagates out of bind unchanged and never reaches the
      // missing-id message below.
      LevelProgressBarBinding binding_levelProgressBar = LevelProgressBarBinding.bind(levelProgressBar);

      id = R.id.ll_red_bg;
      ShapeLinearLayout llRedBg = ViewBindings.findChildViewById(rootView, id);
      if (llRedBg == null) {
        break missingId;
      }

      id = R.id.ll_red_bg_new;
      ShapeRelativeLayout llRedBgNew = ViewBindings.findChildViewById(rootView, id);
      if (llRedBgNew == null) {
        break missingId;
      }

      id = R.id.ll_wechat;
      ShapeRelativeLayout llWechat = ViewBindings.findChildViewById(rootView, id);
      if (llWechat == null) {
        break missingId;
      }

      id = R.id.lv_box;
      ShapeConstraintLayout lvBox = ViewBindings.findChildViewById(rootView, id);
      if (lvBox == null) {
        break missingId;
      }

      id = R.id.lv_text;
      TextView lvText = ViewBindings.findChildViewById(rootView, id);
      if (lvText == null) {
        break missingId;
      }

      id = R.id.new_sign_icon;
      ShapeRelativeLayout newSignIcon = ViewBindings.findChildViewById(rootView, id);
      if (newSignIcon == null) {
        break missingId;
      }

      id = R.id.saving_box;
      FrameLayout savingBox = ViewBindings.findChildViewById(rootView, id);
      if (savingBox == null) {
        break missingId;
      }

      id = R.id.saving_box_image;
      CardView savingBoxImage = ViewBindings.findChildViewById(rootView, id);
      if (savingBoxImage == null) {
        break missingId;
      }

      id = R.id.saving_desc;
      TextView savingDesc = ViewBindings.findChildViewById(rootView, id);
      if (savingDesc == null) {
        break missingId;
      }

      id = R.id.saving_finger;
      LottieAnimationView savingFinger = ViewBindings.findChildViewById(rootView, id);
      if (savingFinger == null) {
        break missingId;
      }

      id = R.id.saving_hot;
      LightningImageView savingHot = ViewBindings.findChildViewById(rootView, id);
      if (savingHot == null) {
        break missingId;
      }

      id = R.id.saving_name;
      TextView savingName = ViewBindings.findChildViewById(rootView, id);
      if (savingName == null) {
        break missingId;
      }

      id = R.id.sign_box;
      FrameLayout signBox = ViewBindings.findChildViewById(rootView, id);
      if (signBox == null) {
        break missingId;
      }

      id = R.id.sign_box_image;
      CardView signBoxImage = ViewBindings.findChildViewById(rootView, id);
      if (signBoxImage == null) {
        break missingId;
      }

      id = R.id.sign_desc;
      TextView signDesc = ViewBindings.findChildViewById(rootView, id);
      if (signDesc == null) {
        break missingId;
      }

      id = R.id.sign_finger;
      LottieAnimationView signFinger = ViewBindings.findChildViewById(rootView, id);
      if (signFinger == null) {
        break missingId;
      }

      id = R.id.sign_hot;
      LightningImageView signHot = ViewBindings.findChildViewById(rootView, id);
      if (signHot == null) {
        break missingId;
      }

      id = R.id.sign_name;
      TextView signName = ViewBindings.findChildViewById(rootView, id);
      if (signName == null) {
        break missingId;
      }

      id = R.id.task_box;
      FrameLayout taskBox = ViewBindings.findChildViewById(rootView, id);
      if (taskBox == null) {
        break missingId;
      }

      id = R.id.task_desc;
      TextView taskDesc = ViewBindings.findChildViewById(rootView, id);
      if (taskDesc == null) {
        break missingId;
      }

      id = R.id.task_finger;
      LottieAnimationView taskFinger = ViewBindings.findChildViewById(rootView, id);
      if (taskFinger == null) {
        break missingId;
      }

      id = R.id.task_hot;
      CardView taskHot = ViewBindings.findChildViewById(rootView, id);
      if (taskHot == null) {
        break missingId;
      }

      id = R.id.task_name;
      TextView taskName = ViewBindings.findChildViewById(rootView, id);
      if (taskName == null) {
        break missingId;
      }

      id = R.id.tv_answer_num;
      ShapeTextView tvAnswerNum = ViewBindings.findChildViewById(rootView, id);
      if (tvAnswerNum == null) {
        break missingId;
      }

      id = R.id.tv_cash_wechat_tag;
      ShapeTextView tvCashWechatTag = ViewBindings.findChildViewById(rootView, id);
      if (tvCashWechatTag == null) {
        break missingId;
      }

      id = R.id.tv_cash_withdraw;
      ShapeTextView tvCashWithdraw = ViewBindings.findChildViewById(rootView, id);
      if (tvCashWithdraw == null) {
        break missingId;
      }

      id = R.id.tv_cash_withdraw_new;
      ShapeTextView tvCashWithdrawNew = ViewBindings.findChildViewById(rootView, id);
      if (tvCashWithdrawNew == null) {
        break missingId;
      }

      id = R.id.tv_search;
      TextView tvSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvSearch == null) {
        break missingId;
      }

      id = R.id.tv_vip_desc;
      TextView tvVipDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvVipDesc == null) {
        break missingId;
      }

      id = R.id.view_line;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      id = R.id.wechat_cash;
      FrameLayout wechatCash = ViewBindings.findChildViewById(rootView, id);
      if (wechatCash == null) {
        break missingId;
      }

      id = R.id.wechatbalance;
      TextView wechatbalance = ViewBindings.findChildViewById(rootView, id);
      if (wechatbalance == null) {
        break missingId;
      }

      id = R.id.withdraw_box;
      ConstraintLayout withdrawBox = ViewBindings.findChildViewById(rootView, id);
      if (withdrawBox == null) {
        break missingId;
      }

      id = R.id.withdraw_box_new;
      ShapeLinearLayout withdrawBoxNew = ViewBindings.findChildViewById(rootView, id);
      if (withdrawBoxNew == null) {
        break missingId;
      }

      id = R.id.withdraw_btn;
      FrameLayout withdrawBtn = ViewBindings.findChildViewById(rootView, id);
      if (withdrawBtn == null) {
        break missingId;
      }

      id = R.id.withdraw_btn_new;
      FrameLayout withdrawBtnNew = ViewBindings.findChildViewById(rootView, id);
      if (withdrawBtnNew == null) {
        break missingId;
      }

      id = R.id.withdraw_finger;
      LottieAnimationView withdrawFinger = ViewBindings.findChildViewById(rootView, id);
      if (withdrawFinger == null) {
        break missingId;
      }

      // Arguments follow the constructor's order exactly, with binding_levelProgressBar in the
      // levelProgressBar slot instead of the raw view. Adding a view means adding a lookup, a
      // field, a parameter and an argument, all in matching positions.
      return new RewardMainCoverViewBinding(rootView, balance, balanceNew, canGet, cardHead,
          catDesc, clSearch, floatButtonsBox, imgCatBody, imgCatRightHand, imgInviteHome, imgRed,
          imgRedNew, imgSearch, imgUserHead, imgVip, imgVipFinger, imgVipHot,
          binding_levelProgressBar, llRedBg, llRedBgNew, llWechat, lvBox, lvText, newSignIcon,
          savingBox, savingBoxImage, savingDesc, savingFinger, savingHot, savingName, signBox,
          signBoxImage, signDesc, signFinger, signHot, signName, taskBox, taskDesc, taskFinger,
          taskHot, taskName, tvAnswerNum, tvCashWechatTag, tvCashWithdraw, tvCashWithdrawNew,
          tvSearch, tvVipDesc, viewLine, wechatCash, wechatbalance, withdrawBox, withdrawBoxNew,
          withdrawBtn, withdrawBtnNew, withdrawFinger);
    }
    // Reached only through a break, so id holds the first absent id. getResourceName turns it into
    // the full package:type/name resource name; for example, an absent task_name yields a message
    // ending in id/task_name.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so callers never receive a binding with unset fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
