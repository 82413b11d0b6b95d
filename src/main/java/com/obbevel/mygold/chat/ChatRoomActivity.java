package com.obbevel.mygold.chat;

import android.os.Bundle;

import com.obbevel.miaokan.R;
import com.obbevel.mygold.BaseActivity;

/**
 * A chat room on its own screen, opened with the extras "type" (room type) and "id" (room id).
 */
public class ChatRoomActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_room);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, ChatRoomFragment.newInstance(getIntent().getStringExtra("type"), getIntent().getStringExtra("id")))
                    .commit();
        }
    }
}
