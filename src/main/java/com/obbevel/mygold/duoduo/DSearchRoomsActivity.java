package com.obbevel.mygold.duoduo;

import android.os.Bundle;

import com.obbevel.mygold.BaseActivity;

/** Opened from MainActivityV2; no content of its own in this project, so it shows its title. */
public class DSearchRoomsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle("搜索群", getIntent().getBooleanExtra("touid", false) ? "我的群" : null);
    }
}
