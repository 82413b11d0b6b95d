package com.obbevel.mygold.chat;

import android.view.View;

import com.google.common.collect.ImmutableMap;
import com.obbevel.miaokan.R;
import com.tencent.mmkv.MMKV;

import dialogs.AdController;

public class PermissionCancelClickListener implements View.OnClickListener {
  public final PermissionDialogBinder binder;
  public final AdController dialog;

  public PermissionCancelClickListener(PermissionDialogBinder binder, AdController dialog) {
    this.binder = binder;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    dialog.dismiss();
    binder.requireListener.fragment.trackEvent("cancel", "requirePermission", ImmutableMap.of("type", binder.type + ""));
    // Stores the decline time under a key per permission type, so each type keeps its own
    // timestamp. Multi-process mode shares the value across the app's processes.
    MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).putLong("checkPermissionTime:" + binder.type, System.currentTimeMillis())
        .commit();
    ChatRoomFragment.getRootView(binder.requireListener.fragment).findViewById(R.id.note_box).setVisibility(View.GONE);
  }
}
