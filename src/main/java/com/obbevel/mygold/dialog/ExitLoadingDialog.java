package com.obbevel.mygold.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.obbevel.miaokan.R;
import com.obbevel.mygold.SplashActivity;
import com.obbevel.mygold.utils.ActivityStack;

/**
 * Shown once the user chose to leave: a short "exiting" note, then the app closes.
 */
public class ExitLoadingDialog extends BaseCenterPopupView {
    public ExitLoadingDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_exit_loading;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        postDelayed(() -> {
            SplashActivity.lastShowTime = 0L;
            ActivityStack.getInstance().exitApp();
        }, 1000L);
    }
}
