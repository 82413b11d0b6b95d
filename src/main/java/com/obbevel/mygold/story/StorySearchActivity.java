package com.obbevel.mygold.story;

import android.os.Bundle;

import com.obbevel.mygold.BaseActivity;

/** Opened from the search box of the novel tab; shows its title. */
public class StorySearchActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle("搜索小说", null);
    }
}
