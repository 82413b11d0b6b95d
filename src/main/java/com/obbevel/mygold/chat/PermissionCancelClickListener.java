/*
 * Handles the permission dialog's secondary button. It dismisses the dialog and logs a cancel
 * event with the permission type. It then stores the current wall-clock time under a per-type key
 * in multi-process MMKV and hides the fragment's note box.
 */
package com.obbevel.mygold.chat;

import android.view.View;

import com.google.common.collect.ImmutableMap;
import com.obbevel.miaokan.R;
import com.tencent.mmkv.MMKV;

import com.kongzue.dialog.v3.CustomDialog;

public class PermissionCancelClickListener implements View.OnClickListener {
  public final PermissionDialogBinder binder;
  public final CustomDialog dialog;

  public PermissionCancelClickListener(PermissionDialogBinder binder, CustomDialog dialog) {
    this.binder = binder;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    dialog.doDismiss();
    binder.requireListener.fragment.trackEvent("cancel", "requirePermission", ImmutableMap.of("type", binder.type + ""));
    // The key "checkPermissionTime:" plus the binder's type records when this permission kind was
    // declined.
    MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).putLong("checkPermissionTime:" + binder.type, System.currentTimeMillis())
        .commit();
    ChatRoomFragment.getRootView(binder.requireListener.fragment).findViewById(R.id.note_box).setVisibility(View.GONE);
  }
}
