/*
 * Centred yes/no popup about leaving the app. Each button dismisses it and then reports the choice
 * through the callback given at construction; show defers to DialogHelper to build it.
 */
package com.obbevel.mygold.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.obbevel.miaokan.R;
import com.obbevel.mygold.ResultCallback;
import com.obbevel.mygold.utils.DialogHelper;

/**
 * Asks whether to leave the app: exit hands true to the callback (DialogHelper then shows the
 * exit-loading popup), stay hands false.
 */
public class ExitAppDialog extends BaseCenterPopupView {
    public final ResultCallback<Boolean> callback;

    public static void show(Context context) {
        DialogHelper.showExitAppDialog(context);
    }

    public ExitAppDialog(@NonNull Context context, ResultCallback<Boolean> callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_exit_app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        findViewById(R.id.tv_confirm).setOnClickListener(v -> close(true));
        findViewById(R.id.tv_cancel).setOnClickListener(v -> close(false));
    }

    /**
     * Dismisses before reporting, so the popup is already closing when the callback runs; with a
     * null callback it only closes.
     */
    private void close(boolean exit) {
        dismiss();
        if (callback != null) {
            callback.onResult(exit);
        }
    }
}
