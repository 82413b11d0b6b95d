package com.obbevel.mygold.login;

import android.content.Context;

import androidx.annotation.NonNull;

import com.obbevel.mygold.buy.BuyOfferDialog;

/**
 * Asks for one confirmation: by default to log in again; the custom form (VIP page: auto-renew
 * consent) gives title, content, the button text and the agreement url. The button runs action.
 */
public class LoginAgainDialog extends BuyOfferDialog {
    public String titleText;
    public String contentText;
    public String buttonText;
    public String url;
    public Runnable action;

    public LoginAgainDialog(@NonNull Context context, Runnable action) {
        this(context, "登录已失效", "请重新登录", "重新登录", null, action);
    }

    public LoginAgainDialog(@NonNull Context context, String title, String content, String buttonText, String url, Runnable action) {
        super(context);
        this.titleText = title;
        this.contentText = content;
        this.buttonText = buttonText;
        this.url = url;
        this.action = action;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setTextOrHide(title, titleText);
        setTextOrHide(content, contentText);
        price.setVisibility(GONE);
        oldPrice.setVisibility(GONE);
        countdown.setVisibility(GONE);
        button.setText(buttonText);
        cancel.setText("取消");
    }

    @Override
    public void onButton() {
        dismiss();
        if (action != null) {
            action.run();
        }
    }
}
