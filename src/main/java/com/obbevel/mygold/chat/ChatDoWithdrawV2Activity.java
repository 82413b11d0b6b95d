package com.obbevel.mygold.chat;

/**
 * Opened from DMyProfileFragment when the user info says version 2: the WeChat withdraw page (balance, amounts,
 * withdrawRMB) under another name.
 */
public class ChatDoWithdrawV2Activity extends WechatPageActivity {
}
