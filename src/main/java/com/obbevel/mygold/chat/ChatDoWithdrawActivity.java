package com.obbevel.mygold.chat;

/**
 * Opened from MainActivityV2 for "withdraw_any" and from DMyProfileFragment: the WeChat withdraw page (balance, amounts,
 * withdrawRMB) under another name.
 */
public class ChatDoWithdrawActivity extends WechatPageActivity {
}
