package com.obbevel.mygold.dialog;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obbevel.miaokan.R;
import com.obbevel.mygold.chat.service.ChatsServiceBackend;

/**
 * Shows where a withdrawal stands: a title and the server's message; the button closes it. The
 * other withdraw popups show their reply the same way under their own title.
 */
public class WithdrawProgressDialog extends BaseFullScreenPopupView {
    public final ChatsServiceBackend.BaseRes res;
    public final String title;

    public WithdrawProgressDialog(@NonNull Context context, ChatsServiceBackend.ReportRewardRes res) {
        this(context, res, "提现进度");
    }

    protected WithdrawProgressDialog(@NonNull Context context, ChatsServiceBackend.BaseRes res, String title) {
        super(context);
        this.res = res;
        this.title = title;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_withdraw_message;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        ((TextView) findViewById(R.id.tv_content)).setText(res == null ? "" : res.message);
        findViewById(R.id.tv_confirm).setOnClickListener(v -> onButton());
    }

    protected void onButton() {
        dismiss();
    }
}
