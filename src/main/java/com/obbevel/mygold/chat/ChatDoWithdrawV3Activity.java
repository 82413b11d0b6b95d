package com.obbevel.mygold.chat;

/**
 * Opened from MainActivityV2 for "withdraw" when useWithdrawV3 is set: the WeChat withdraw page (balance, amounts,
 * withdrawRMB) under another name.
 */
public class ChatDoWithdrawV3Activity extends WechatPageActivity {
}
