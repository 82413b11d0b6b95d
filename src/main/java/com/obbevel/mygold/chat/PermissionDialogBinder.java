/*
 * Fills the require-permission dialog layout and wires its three buttons.
 * RequirePermissionClickListener creates it with the title, description and type read from the
 * fragment's info. onBind renders title and desc as HTML and gives each button a listener that
 * holds this binder, so the listeners reach the fragment through requireListener and the
 * permission kind through type.
 */
package com.obbevel.mygold.chat;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.obbevel.miaokan.R;

import com.kongzue.dialog.v3.CustomDialog;

public class PermissionDialogBinder implements CustomDialog.OnBindView {
  public final String title;
  public final String desc;
  /**
   * Permission kind: 1 and 2 select a request in the confirm listener, and it also forms part of
   * the stored timestamp key.
   */
  public final int type;
  public final RequirePermissionClickListener requireListener;

  public PermissionDialogBinder(RequirePermissionClickListener reqListener, String title, String desc, int type) {
    this.requireListener = reqListener;
    this.title = title;
    this.desc = desc;
    this.type = type;
  }

  @Override
  public void onBind(CustomDialog dialog, View view) {
    TextView titleView = view.findViewById(com.obbevel.miaokan.R.id.title);
    titleView.setText(Html.fromHtml(Strings.nullToEmpty(title)));

    TextView descView = view.findViewById(R.id.desc);
    descView.setText(Html.fromHtml(Strings.nullToEmpty(desc)));

    // The second button cancels, the default button confirms and the close button closes; each
    // listener receives this dialog so it can dismiss it.
    view.findViewById(R.id.second_btn).setOnClickListener(new PermissionCancelClickListener(this, dialog));
    view.findViewById(R.id.default_btn).setOnClickListener(new PermissionConfirmClickListener(this, dialog));
    view.findViewById(R.id.close_button).setOnClickListener(new PermissionCloseClickListener(this, dialog));
  }
}
