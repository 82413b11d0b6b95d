package com.obbevel.mygold;

import android.os.Bundle;

/** Opened from MainActivityV2; no content of its own in this project, so it shows its title. */
public class ImmediatelyWithdrawActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle("立即提现", null);
    }
}
