package com.obbevel.mygold.chat;

/** Opened from MainActivityV2 for "withdraw": the WeChat withdraw page (balance, amounts, withdrawRMB) under another name. */
public class ChatWithdrawActivity extends WechatPageActivity {
}
