package com.obbevel.mygold;

/**
 * Build-time switches the start reads: whether WeChat login is offered and whether the drama SDK
 * (DramaSdkManager) is started.
 */
public class MainConfig {
    public static final Boolean wechatLoginEnabled = true;
    public static final Boolean gameTTDJEnable = true;
}
