package com.obbevel.mygold.withdraw;

import android.content.Context;

import androidx.annotation.NonNull;

import com.obbevel.mygold.chat.service.ChatsServiceBackend;
import com.obbevel.mygold.dialog.WithdrawProgressDialog;
import com.obbevel.mygold.event.LoginRequiredEvent;

import org.greenrobot.eventbus.EventBus;

/** Withdraw progress for a user who has not logged in: the button closes it and asks for a login. */
public class WithdrawNoLoginDialog extends WithdrawProgressDialog {
    public WithdrawNoLoginDialog(@NonNull Context context, ChatsServiceBackend.ReportRewardRes res) {
        super(context, res, "登录后提现");
    }

    @Override
    protected void onButton() {
        dismiss();
        EventBus.getDefault().post(new LoginRequiredEvent(true));
    }
}
