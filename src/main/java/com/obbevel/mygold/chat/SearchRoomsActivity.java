package com.obbevel.mygold.chat;

import android.os.Bundle;

import com.obbevel.mygold.BaseActivity;

/** Room search, opened from MainActivityV2 (action "search_rooms"); no content of its own in this project, so it shows its title. */
public class SearchRoomsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle("搜索群", null);
    }
}
