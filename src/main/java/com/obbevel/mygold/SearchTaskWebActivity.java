package com.obbevel.mygold;

import android.os.Bundle;

/** Opened from MainActivityV2; no content of its own in this project, so it shows its title. */
public class SearchTaskWebActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle("阅读任务", getIntent().getStringExtra("title") + "\n" + getIntent().getStringExtra("url"));
    }
}
