package com.obbevel.mygold.chat;

import android.os.Bundle;

import com.obbevel.mygold.BaseActivity;

/** Creating a room, opened from MainActivityV2 (action "create_room") with the extra "param0". */
public class CreateRoomActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle("创建群", getIntent().getStringExtra("param0"));
    }
}
