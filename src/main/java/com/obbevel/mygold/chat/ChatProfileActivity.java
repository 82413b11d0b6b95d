package com.obbevel.mygold.chat;

import android.os.Bundle;

import com.obbevel.mygold.BaseActivity;

/** The chat user's own page, opened from MainActivityV2 (action "my"); no content of its own in this project, so it shows its title. */
public class ChatProfileActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle("我的", null);
    }
}
