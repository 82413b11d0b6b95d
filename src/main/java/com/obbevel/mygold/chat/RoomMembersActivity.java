package com.obbevel.mygold.chat;

import android.os.Bundle;

import com.obbevel.mygold.BaseActivity;

/** The members of one room, opened from MainActivityV2 (action "members") with the extras "type" and "id". */
public class RoomMembersActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle("群成员", getIntent().getStringExtra("type") + " " + getIntent().getStringExtra("id"));
    }
}
