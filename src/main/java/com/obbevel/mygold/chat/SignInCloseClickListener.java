package com.obbevel.mygold.chat;

import android.view.View;

import dialogs.AdController;

public class SignInCloseClickListener implements View.OnClickListener{
  public final SignInDialogBinder binder;
  public final AdController dialog;

  public SignInCloseClickListener(SignInDialogBinder binder, AdController dialog) {
    this.binder = binder;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view) {
    // Closing only dismisses the dialog. Unlike the button, it neither signs in nor loads an ad.
    dialog.dismiss();
  }
}
