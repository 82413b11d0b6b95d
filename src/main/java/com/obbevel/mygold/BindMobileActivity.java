package com.obbevel.mygold;

import android.os.Bundle;

import realname.BindPhoneDialog;

/** Opened by the "bindmobile" page action: shows the bind-phone dialog and closes once the phone is bound. */
public class BindMobileActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle("绑定手机号", null);
        new BindPhoneDialog(this, "绑定手机号").setListener(success -> finish());
    }
}
