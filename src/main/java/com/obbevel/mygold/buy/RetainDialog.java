/*
 * Runs the VIP page's retain offer. onCreate fills the views and registers on EventBus, and
 * onDismiss unregisters, so the dialog hears OrderStateEvent only while it is shown. The buy
 * button posts a GotoPageMessage whose PayModel carries this class's simple name as from.
 * PayBaseActivity.onPayResult echoes that from back, and onOrderStateEvent matches it to close the
 * dialog and pass the result on. Cancel and the end of the countdown both leave through
 * dismissAndLeave.
 */
package com.obbevel.mygold.buy;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.obbevel.mygold.ResultCallback;
import com.obbevel.mygold.message.GotoPageMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Offered when the user leaves the VIP page: the discounted package of RetainModel with its
 * countdown. Paying posts GotoPageMessage(action, PayModel) from this dialog; the order's result
 * goes to callback. Leaving runs successCallback (the page closes).
 */
public class RetainDialog extends BuyOfferDialog {
    public RetainModel model;
    public ResultCallback<OrderStateEvent> callback;
    public Runnable successCallback;

    public RetainDialog(@NonNull AppCompatActivity activity, RetainModel model, ResultCallback<OrderStateEvent> callback, Runnable successCallback) {
        super(activity);
        this.model = model;
        this.callback = callback;
        this.successCallback = successCallback;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setTextOrHide(title, model.title);
        // A reductionPrice of "5" is shown after the reduction label as "¥5"; empty values pass an
        // empty string instead.
        setTextOrHide(content, TextUtils.isEmpty(model.reductionPrice) ? "" : "立减¥" + model.reductionPrice);
        setTextOrHide(price, TextUtils.isEmpty(model.newPrice) ? "" : "¥" + model.newPrice);
        setTextOrHide(oldPrice, TextUtils.isEmpty(model.oldPrice) ? "" : "原价¥" + model.oldPrice);
        setTextOrHide(button, model.button);
        setTextOrHide(cancel, model.dialog_cancel_text);
        // A countdown of 0 or below hides the timer; a value such as 30 starts it, and when it
        // ends the page is left just as on cancel.
        if (model.countdown > 0) {
            countdown.setCountdownCallback(this::dismissAndLeave);
            countdown.startCountdown(model.countdown, "优惠剩余 %s");
        } else {
            countdown.setVisibility(GONE);
        }
        EventBus.getDefault().register(this);
    }

    @Override
    public void onButton() {
        // An empty pay method falls back to "Alipay". The dialog stays open after this post until
        // the matching order result arrives.
        PayModel payModel = new PayModel(TextUtils.isEmpty(model.pay_method) ? "Alipay" : model.pay_method,
                model.default_package_id, getClass().getSimpleName());
        EventBus.getDefault().post(new GotoPageMessage(model.action, new Gson().toJson(payModel)));
    }

    @Override
    public void onCancel() {
        dismissAndLeave();
    }

    public final void dismissAndLeave() {
        dismiss();
        if (successCallback != null) {
            successCallback.run();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderStateEvent(OrderStateEvent event) {
        // Both sides use getClass(), so a subclass still matches its own orders; events from other
        // pages' payments carry another from and are ignored.
        if (TextUtils.equals(getClass().getSimpleName(), event.from)) {
            dismiss();
            if (callback != null) {
                callback.onResult(event);
            }
        }
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        EventBus.getDefault().unregister(this);
    }
}
