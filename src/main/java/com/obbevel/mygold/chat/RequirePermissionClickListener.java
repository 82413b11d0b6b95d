/*
 * Opens the require-permission dialog from the fragment's note box. With no fragment info it only
 * hides the box. Otherwise it passes pmsTitle2, pmsDesc2 and reqPms to a new
 * PermissionDialogBinder shown in a CustomDialog.
 */
package com.obbevel.mygold.chat;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.obbevel.miaokan.R;

import com.kongzue.dialog.v3.CustomDialog;

public class RequirePermissionClickListener implements View.OnClickListener{
  public final ChatRoomFragment fragment;

  public RequirePermissionClickListener(ChatRoomFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    if (ChatRoomFragment.getInfo(fragment) == null) {
      ChatRoomFragment.getRootView(fragment).findViewById(R.id.note_box).setVisibility(View.GONE);
      return;
    }
    String title = ChatRoomFragment.getInfo(fragment).pmsTitle2;
    String desc = ChatRoomFragment.getInfo(fragment).pmsDesc2;
    int type = ChatRoomFragment.getInfo(fragment).reqPms;
    // The fragment's activity is cast to AppCompatActivity, the type CustomDialog.show takes.
    CustomDialog.show((AppCompatActivity)fragment.getActivity(), R.layout.dialog_require_notify, new PermissionDialogBinder(this, title, desc, type));
  }
}
