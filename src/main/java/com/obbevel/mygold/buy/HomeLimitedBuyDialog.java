/*
 * Shows a tab's buy guide as a bare BuyOfferDialog that keeps only the title and its two buttons.
 * The main button closes the dialog and passes the same model it was built with to callback.
 */
package com.obbevel.mygold.buy;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.obbevel.mygold.ResultCallback;

/**
 * A tab's limited-time buy offer (DramaTabBuyInfoModel): its button hands the model to callback.
 */
public class HomeLimitedBuyDialog extends BuyOfferDialog {
    public DramaTabBuyInfoModel model;
    public ResultCallback<DramaTabBuyInfoModel> callback;

    public HomeLimitedBuyDialog(@NonNull Activity activity, DramaTabBuyInfoModel model, ResultCallback<DramaTabBuyInfoModel> callback) {
        super(activity);
        this.model = model;
        this.callback = callback;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // model must be non-null, since its title is read here.
        setTextOrHide(title, model.title);
        content.setVisibility(GONE);
        price.setVisibility(GONE);
        oldPrice.setVisibility(GONE);
        countdown.setVisibility(GONE);
        button.setText("立即开通");
        cancel.setText("关闭");
    }

    @Override
    public void onButton() {
        dismiss();
        // With no callback the button only closes the dialog.
        if (callback != null) {
            callback.onResult(model);
        }
    }
}
