/*
 * Handles the permission dialog's close button. It records the decline time and hides the note box
 * before dismissing the dialog and logging a cancel event.
 */
package com.obbevel.mygold.chat;

import android.view.View;

import com.google.common.collect.ImmutableMap;
import com.obbevel.miaokan.R;
import com.tencent.mmkv.MMKV;

import com.kongzue.dialog.v3.CustomDialog;

public class PermissionCloseClickListener implements View.OnClickListener {
  public final PermissionDialogBinder binder;
  public final CustomDialog dialog;

  public PermissionCloseClickListener(PermissionDialogBinder binder, CustomDialog dialog) {
    this.binder = binder;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    // With no fragment info the click does nothing, and the dialog stays open.
    if (ChatRoomFragment.getInfo(binder.requireListener.fragment) == null) {
      return;
    }
    // The key uses the fragment's reqPms read again at click time, not the binder's type captured
    // when the dialog opened.
    MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null)
        .putLong("checkPermissionTime:" + ChatRoomFragment.getInfo(binder.requireListener.fragment).reqPms, System.currentTimeMillis())
        .commit();
    ChatRoomFragment.getRootView(binder.requireListener.fragment).findViewById(R.id.note_box).setVisibility(View.GONE);
    dialog.doDismiss();
    binder.requireListener.fragment.trackEvent("cancel", "requirePermission", ImmutableMap.of("type", binder.type + ""));
  }
}
