package com.obbevel.mygold.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.obbevel.mygold.chat.service.ChatsServiceBackend;

/** The withdraw red packet: shows the server's reply; the button closes it. */
public class WithdrawPacketDialog extends WithdrawProgressDialog {
    public WithdrawPacketDialog(@NonNull Context context, ChatsServiceBackend.ReportRewardRes res) {
        super(context, res, "提现红包");
    }
}
