/*
 * Handles the permission dialog's confirm button: dismisses it, logs an onClick1 event with the
 * type, then starts the request that matches the type.
 */
package com.obbevel.mygold.chat;

import android.view.View;

import com.google.common.collect.ImmutableMap;
import com.obbevel.mygold.Application;
import com.obbevel.mygold.utils.NoopHelper;

import com.kongzue.dialog.v3.CustomDialog;

public class PermissionConfirmClickListener implements View.OnClickListener {
  public final PermissionDialogBinder binder;
  public final CustomDialog dialog;

  public PermissionConfirmClickListener(PermissionDialogBinder binder, CustomDialog dialog) {
    this.binder = binder;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    dialog.doDismiss();
    binder.requireListener.fragment.trackEvent("onClick1", "requirePermission", ImmutableMap.of("type", binder.type + ""));
    // Type 1 runs NoopHelper.prepare on the fragment's activity, type 2 asks Application for
    // install permission, and any other type only dismisses and logs.
    if (binder.type == 1) {
      NoopHelper.prepare(binder.requireListener.fragment.getActivity());
    } else if (binder.type == 2) {
      Application.doRequireInstallPermission();
    }
  }
}
