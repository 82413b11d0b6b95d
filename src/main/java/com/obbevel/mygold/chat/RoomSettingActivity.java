package com.obbevel.mygold.chat;

import android.os.Bundle;

import com.obbevel.mygold.BaseActivity;

/**
 * The settings page of one room, opened with the extras "type" (room type) and "id" (room id).
 */
public class RoomSettingActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle("群设置", getIntent().getStringExtra("type") + " " + getIntent().getStringExtra("id"));
    }
}
