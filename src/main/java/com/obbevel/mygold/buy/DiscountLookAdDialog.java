/*
 * Configures a BuyOfferDialog in one of two modes, set by which constructor ran. With an
 * OrderStateEvent it reports a payment result; otherwise it shows the DiscountDialogModel's offer.
 * onCreate fills the shared views for that mode and onButton acts on it. Both methods choose the
 * mode by testing orderStateEvent != null, never by the source string.
 */
package com.obbevel.mygold.buy;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.obbevel.mygold.message.GotoPageMessage;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Source "ad": a discount offer whose button opens the model's action. Source "pay": the result of
 * an order; after a paid order its button runs successCallback, otherwise it only closes.
 */
public class DiscountLookAdDialog extends BuyOfferDialog {
    public String source;
    public DiscountDialogModel model;
    public OrderStateEvent orderStateEvent;
    public List<String> dramaIdList;
    public Runnable successCallback;

    public DiscountLookAdDialog(@NonNull Context context, String source, DiscountDialogModel model, List<String> dramaIdList) {
        super(context);
        this.source = source;
        this.model = model;
        this.dramaIdList = dramaIdList;
    }

    public DiscountLookAdDialog(@NonNull Context context, String source, OrderStateEvent orderStateEvent, List<String> dramaIdList, Runnable successCallback) {
        super(context);
        this.source = source;
        this.orderStateEvent = orderStateEvent;
        this.dramaIdList = dramaIdList;
        this.successCallback = successCallback;
    }

    /**
     * False when no order event was given, so the offer mode never counts as paid.
     */
    public boolean isPaid() {
        return orderStateEvent != null && orderStateEvent.success;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        oldPrice.setVisibility(GONE);
        countdown.setVisibility(GONE);
        cancel.setText("关闭");
        // Order mode: model was never set by this constructor and is null here, so it must not be
        // read.
        if (orderStateEvent != null) {
            title.setText(isPaid() ? "支付成功" : "支付未完成");
            setTextOrHide(content, isPaid() ? "会员权益已开通" : "订单未支付，会员未开通");
            price.setVisibility(GONE);
            button.setText(isPaid() ? "开始观看" : "知道了");
        } else {
            // Offer mode needs a non-null model, which only the first constructor sets.
            setTextOrHide(title, model.title);
            content.setVisibility(GONE);
            // A price of "9.9" shows as "¥9.9"; a null or empty price passes an empty string
            // instead of a bare currency sign.
            setTextOrHide(price, TextUtils.isEmpty(model.price) ? "" : "¥" + model.price);
            button.setText("立即开通");
        }
    }

    @Override
    public void onButton() {
        // Dismissed before acting in both modes, so an unpaid result or an offer without an action
        // just closes.
        dismiss();
        if (orderStateEvent != null) {
            if (isPaid() && successCallback != null) {
                successCallback.run();
            }
        } else if (!TextUtils.isEmpty(model.action)) {
            EventBus.getDefault().post(new GotoPageMessage(model.action));
        }
    }
}
