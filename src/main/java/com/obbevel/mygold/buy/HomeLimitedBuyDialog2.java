package com.obbevel.mygold.buy;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.obbevel.mygold.ResultCallback;

/**
 * The second form of the tab's limited-time buy offer, shown by DialogHelper.showHomeLimitedBuyDialog2 and counted
 * apart from the first; the same dialog.
 */
public class HomeLimitedBuyDialog2 extends HomeLimitedBuyDialog {
    public HomeLimitedBuyDialog2(@NonNull Activity activity, DramaTabBuyInfoModel model, ResultCallback<DramaTabBuyInfoModel> callback) {
        super(activity, model, callback);
    }
}
