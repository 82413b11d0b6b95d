package com.obbevel.mygold.chat;

import android.widget.Toast;

import com.obbevel.mygold.ad.AdProvider;
import com.obbevel.mygold.utils.ToastUtils;

/**
 * Receives the outcome of the rewarded ad that SignInButtonClickListener starts. It reaches the
 * fragment, message and sign-in info through the button listener's binder chain. It also cancels
 * the loading toast that the button listener created.
 */
public class SignInAdRewardCallback extends AdProvider.AdListener {
  public final SignInButtonClickListener buttonListener;
  public final Toast toast;

  public SignInAdRewardCallback(SignInButtonClickListener buttonListener, Toast toast) {
    this.buttonListener = buttonListener;
    this.toast = toast;
  }

  @Override
  public void onResult(boolean result) {
    // onResult with false shows the not-ready toast and with true the watch-to-the-end toast; both
    // clear the loading state.
    this.toast.cancel();
    if (!result) {
      ToastUtils.showToast(buttonListener.binder.resultCallback.fragment.getActivity(), "广告还没有准备好，请稍后再试");
    } else {
      ToastUtils.showToast(buttonListener.binder.resultCallback.fragment.getActivity(), "广告播放完才能打开红包哦");
    }
    ChatRoomFragment.setLoading(buttonListener.binder.resultCallback.fragment, false);
  }

  @Override
  public void onError(String s) {
    // On an ad error the sign-in goes ahead with the stored message and sign-in info, and then
    // loading is cleared.
    ChatRoomFragment.performSignIn(buttonListener.binder.resultCallback.fragment, buttonListener.binder.resultCallback.message, buttonListener.binder.res);
    ChatRoomFragment.setLoading(buttonListener.binder.resultCallback.fragment, false);
  }

  @Override
  public void onFailed() {
    // A failed ad cancels the toast and shows the ad mask, but it does not clear the loading
    // state.
    this.toast.cancel();
    ChatRoomFragment.setAdMaskVisible(buttonListener.binder.resultCallback.fragment, true);
  }
}
