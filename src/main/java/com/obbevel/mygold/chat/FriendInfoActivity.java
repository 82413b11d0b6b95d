package com.obbevel.mygold.chat;

import android.os.Bundle;

import com.obbevel.mygold.BaseActivity;

/** A user's info page, opened from MainActivityV2 (action "user") with the extras "uid" and "openFromChat". */
public class FriendInfoActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle("用户资料", getIntent().getStringExtra("uid"));
    }
}
