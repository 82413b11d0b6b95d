/*
 * Dismisses the sign-in dialog from its close button without starting an ad or a sign-in.
 */
package com.obbevel.mygold.chat;

import android.view.View;

import com.kongzue.dialog.v3.CustomDialog;

public class SignInCloseClickListener implements View.OnClickListener{
  public final SignInDialogBinder binder;
  public final CustomDialog dialog;

  public SignInCloseClickListener(SignInDialogBinder binder, CustomDialog dialog) {
    this.binder = binder;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view) {
    dialog.doDismiss();
  }
}
