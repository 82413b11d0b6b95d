/*
 * Handles the reply to a sign-in info request for one chat message. It is built with the activity
 * for LifecycleSafeCallback and overrides handleFailure and handleResponse, and both dismiss the
 * loading popup first. A 2xx reply with error 0 can prepare an ad and opens the sign-in dialog,
 * whose binder keeps this callback so later listeners can reach the fragment and message. A
 * nonzero error is written onto the message, the list is refreshed and any server message is
 * shown. Transport failures and non-2xx or empty replies show a network-error toast.
 */
package com.obbevel.mygold.chat;

import android.app.Activity;
import android.text.Html;
import android.view.Gravity;

import androidx.appcompat.app.AppCompatActivity;

import com.google.common.base.Strings;
import com.obbevel.miaokan.R;
import com.obbevel.mygold.ad.AdHelper;
import com.obbevel.mygold.chat.service.ChatsServiceBackend;
import com.obbevel.mygold.utils.LifecycleSafeCallback;
import com.obbevel.mygold.utils.ToastUtils;

import com.kongzue.dialog.util.TextInfo;

import com.kongzue.dialog.v3.CustomDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.lxj.xpopup.impl.LoadingPopupView;

import retrofit2.Call;
import retrofit2.Response;

public class SignInResultCallback extends LifecycleSafeCallback<ChatsServiceBackend.GetSignInInfoRes> {
  public final ChatRoomFragment fragment;
  public final LoadingPopupView loading;
  /**
   * The chat message being signed: its offset and sender are reported with ads, and it receives
   * error codes.
   */
  public final ChatsServiceBackend.Message message;

  public SignInResultCallback(ChatRoomFragment fragment, Activity activity, LoadingPopupView loading, ChatsServiceBackend.Message message) {
    super(activity);
    this.fragment = fragment;
    this.loading = loading;
    this.message = message;
  }

  @Override
  public void handleFailure(Call<ChatsServiceBackend.GetSignInInfoRes> call, Throwable t) {
    loading.dismiss();
    ToastUtils.showToast(this.fragment.getActivity(), "网络异常，请稍后再试");
  }

  @Override
  public void handleResponse(Call<ChatsServiceBackend.GetSignInInfoRes> call, Response<ChatsServiceBackend.GetSignInInfoRes> response) {
    loading.dismiss();
    if (response.isSuccessful() && response.body() != null) {
      ChatsServiceBackend.GetSignInInfoRes res = response.body();
      if (res.error == 0) {
        // Ad preparation starts when the dialog opens, before the user taps the button that then
        // calls AdHelper.load.
        if (res.showAd) {
          AdHelper.prepare(fragment.getActivity());
        }
        CustomDialog.build((AppCompatActivity) this.fragment.getActivity(), R.layout.dialog_chat_sign_res, new SignInDialogBinder(this, res)).show();
      } else {
        // Marks the message with the server error code; notifyDataSetChanged then rebinds the
        // whole list so the mark shows.
        ChatRoomFragment.setMessageError(this.message, res.error);
        ChatRoomFragment.getAdapter(fragment).notifyDataSetChanged();
        if(!Strings.isNullOrEmpty(response.body().message)) {
          // Shown only for a non-empty server message, rendered as HTML in centred text in the
          // main colour with a single OK button.
          MessageDialog.show((AppCompatActivity) fragment.getActivity(), "提示", Html.fromHtml(response.body().message))
              .setMessageTextInfo(new TextInfo().setGravity(Gravity.CENTER).setFontColor(fragment.getResources().getColor(R.color.main_color)))
              .setOkButton("知道了");
        }
      }
    } else {
      ToastUtils.showToast(this.fragment.getActivity(), "网络异常，请稍后再试");
    }
  }
}
