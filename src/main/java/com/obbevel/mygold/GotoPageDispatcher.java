package com.obbevel.mygold;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.obbevel.mygold.buy.VipBuyActivity;
import com.obbevel.mygold.message.GotoPageMessage;
import com.obbevel.mygold.utils.ActivityStack;

import org.greenrobot.eventbus.EventBus;

import app.invite.BindInviteCodeDialog;
import realname.RealNameDialog;

/**
 * The page actions MainActivityV2 does not open itself: each opens, over the screen on top, the screen
 * or dialog its name stands for. An action no screen here answers to is left alone.
 */
public class GotoPageDispatcher {

    public static void dispatch(GotoPageMessage message) {
        Activity top = ActivityStack.getInstance().getTopActivity();
        if (!(top instanceof AppCompatActivity) || message == null || message.getType() == null) {
            return;
        }
        AppCompatActivity activity = (AppCompatActivity) top;
        switch (message.getType()) {
            case "idcard":
                new RealNameDialog(activity);
                break;
            case "input_invite_code":
                new BindInviteCodeDialog(activity, message.getParam0());
                break;
            case "gua":
                Intent intent = new Intent(activity, GuaGuaKaActivity.class);
                intent.putExtra("type", message.getParam0());
                intent.putExtra("adInfo", message.getParam1());
                activity.startActivity(intent);
                break;
            case "buyVip":
                // the my page's buy entry
                activity.startActivity(new Intent(activity, VipBuyActivity.class));
                break;
            case "user_home":
                // someone's profile page: the profile tab with that user's id
                EventBus.getDefault().post(new GotoPageMessage("profile", message.getParam0()));
                break;
            default:
                break;
        }
    }
}
