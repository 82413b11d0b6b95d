/*
 * Handles the sign-in dialog's main button. It dismisses the dialog first. When the sign-in info
 * asks for an ad, it reports the room and message identifiers, shows a loading toast and spinner,
 * and loads an ad whose SignInAdRewardCallback decides the next step. Otherwise it calls
 * performSignIn directly.
 */
package com.obbevel.mygold.chat;

import android.view.View;
import android.widget.Toast;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.obbevel.mygold.ad.AdHelper;

import com.kongzue.dialog.v3.CustomDialog;

public class SignInButtonClickListener implements View.OnClickListener {
  public final SignInDialogBinder binder;
  public final CustomDialog dialog;

  public SignInButtonClickListener(SignInDialogBinder binder, CustomDialog dialog) {
    this.binder = binder;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view) {
    dialog.doDismiss();
    if (binder.res.showAd) {
      // nullToEmpty guards each value because ImmutableMap.of rejects null values.
      AdEventTracker.report(
          ImmutableMap.of(
              "roomType", Strings.nullToEmpty(ChatRoomFragment.getRoomType(binder.resultCallback.fragment)),
              "roomId", Strings.nullToEmpty(ChatRoomFragment.getRoomId(binder.resultCallback.fragment)),
              "msgId", "" + binder.resultCallback.message.offset,
              "msgUid", Strings.nullToEmpty(binder.resultCallback.message.from)));
      Toast toast = AdHelper.showLoadingToast(binder.resultCallback.fragment.getActivity());
      ChatRoomFragment.showLoading(binder.resultCallback.fragment);
      // The toast goes to the callback so the callback can cancel it when the ad returns or fails.
      AdHelper.load(binder.resultCallback.fragment.getActivity(), "", new SignInAdRewardCallback(this, toast));
    } else {
      ChatRoomFragment.performSignIn(binder.resultCallback.fragment, binder.resultCallback.message, binder.res);
    }
  }
}
