/*
 * Fills the sign-in result dialog from the server's GetSignInInfoRes and wires its buttons.
 * SignInResultCallback builds it after a reply with error 0. onBind copies button, desc, title and
 * amount as plain text, with null becoming empty. It then attaches close and action listeners that
 * keep this binder, through which they reach the fragment, the message and the response.
 */
package com.obbevel.mygold.chat;

import android.view.View;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.obbevel.miaokan.R;
import com.obbevel.mygold.chat.service.ChatsServiceBackend;

import com.kongzue.dialog.v3.CustomDialog;

public class SignInDialogBinder implements CustomDialog.OnBindView {
  public final ChatsServiceBackend.GetSignInInfoRes res;
  public final SignInResultCallback resultCallback;

  public SignInDialogBinder(SignInResultCallback resultCallback, ChatsServiceBackend.GetSignInInfoRes res){
      this.resultCallback = resultCallback;
      this.res = res;
  }

  @Override
  public void onBind(CustomDialog dialog, View view) {
    view.findViewById(R.id.close).setOnClickListener(new SignInCloseClickListener(this, dialog));

    TextView buttonView = view.findViewById(R.id.button);
    TextView descView = view.findViewById(R.id.desc);
    TextView titleView = view.findViewById(com.obbevel.miaokan.R.id.title);
    TextView amountView = view.findViewById(R.id.amount);

    // Unlike the permission dialog, these texts are set as plain text, not parsed as HTML.
    buttonView.setText(Strings.nullToEmpty(res.button));
    descView.setText(Strings.nullToEmpty(res.desc));
    titleView.setText(Strings.nullToEmpty(res.title));
    amountView.setText(Strings.nullToEmpty(res.amount));

    buttonView.setOnClickListener(new SignInButtonClickListener(this, dialog));
  }
}
