package com.obbevel.mygold.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbevel.mygold.BaseActivity;

/**
 * The settings page of one room, opened with the extras "type" (room type) and "id" (room id); its
 * "群介绍" line opens the room's description with the same extras.
 */
public class RoomSettingActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle("群设置", getIntent().getStringExtra("type") + " " + getIntent().getStringExtra("id"));
        TextView desc = new TextView(this);
        desc.setText("群介绍");
        desc.setPadding(0, 24, 0, 24);
        desc.setOnClickListener(v -> startActivity(new Intent(this, RoomDescActivity.class).putExtras(getIntent())));
        ((ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0)).addView(desc);
    }
}
