package com.obbevel.mygold.chat;

import android.os.Bundle;

import com.obbevel.mygold.BaseActivity;

/** Opened by the WeChat withdraw page's record button; no content of its own in this project, so it shows its title. */
public class GoldLogNewActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle("提现记录", null);
    }
}
