/*
 * Fills the shared offer popup from a DiscountDialogModel, showing only the title and price, and
 * answers the button by closing and posting the action.
 */
package com.obbevel.mygold.buy;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.obbevel.mygold.message.GotoPageMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * A discount offer (DiscountDialogModel): its button opens the model's action.
 */
public class BuyDiscountDialog extends BuyOfferDialog {
    public DiscountDialogModel model;

    public BuyDiscountDialog(@NonNull Activity activity, DiscountDialogModel model) {
        super(activity);
        this.model = model;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setTextOrHide(title, model.title);
        // The ¥ sign is added only to a non-empty price, so an empty price hides the view instead
        // of showing a lone sign.
        setTextOrHide(price, TextUtils.isEmpty(model.price) ? "" : "¥" + model.price);
        content.setVisibility(GONE);
        oldPrice.setVisibility(GONE);
        countdown.setVisibility(GONE);
        button.setText("立即开通");
        cancel.setText("关闭");
    }

    @Override
    public void onButton() {
        // The popup closes first; an empty action only closes it.
        dismiss();
        if (!TextUtils.isEmpty(model.action)) {
            EventBus.getDefault().post(new GotoPageMessage(model.action));
        }
    }
}
