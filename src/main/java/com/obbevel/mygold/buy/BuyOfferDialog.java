package com.obbevel.mygold.buy;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obbevel.miaokan.R;
import com.obbevel.mygold.dialog.BaseCenterPopupView;
import com.obbevel.mygold.utils.ViewClickBinder;
import com.obbevel.mygold.view.CountdownTextView;

/**
 * The centred offer popup shared by the buy dialogs (R.layout.dialog_buy_offer): title, content,
 * prices, an optional countdown, one button and a cancel/close link. Subclasses fill the views in
 * onCreate and answer the clicks in onButton and onCancel.
 */
public abstract class BuyOfferDialog extends BaseCenterPopupView implements PageReporter, ViewClickBinder {
    public TextView title;
    public TextView content;
    public TextView price;
    public TextView oldPrice;
    public CountdownTextView countdown;
    public TextView button;
    public TextView cancel;

    public BuyOfferDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_buy_offer;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        View root = getPopupImplView();
        title = root.findViewById(R.id.tv_offer_title);
        content = root.findViewById(R.id.tv_offer_content);
        price = root.findViewById(R.id.tv_offer_price);
        oldPrice = root.findViewById(R.id.tv_offer_old_price);
        countdown = root.findViewById(R.id.offer_countdown);
        button = root.findViewById(R.id.btn_offer);
        cancel = root.findViewById(R.id.tv_offer_cancel);
        viewClick(button, cancel);
        reportShow();
    }

    /** Shows text in view, or hides the view when text is empty. */
    public static void setTextOrHide(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public abstract void onButton();

    public void onCancel() {
        dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v == button) {
            reportEvent("button", "click");
            onButton();
        } else if (v == cancel) {
            reportEvent("cancel", "click");
            onCancel();
        }
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        if (countdown != null) {
            countdown.cancelCountdown();
        }
        reportDismiss();
    }
}
