package com.obbevel.mygold.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.obbevel.mygold.chat.service.ChatsServiceBackend;

/** A quick withdrawal went through: shows the server's reply; the button closes it. */
public class QuickWithdrawSuccessDialog extends WithdrawProgressDialog {
    public QuickWithdrawSuccessDialog(@NonNull Context context, ChatsServiceBackend.GetRewardRes res) {
        super(context, res, "提现成功");
    }
}
