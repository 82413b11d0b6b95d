package com.obbevel.mygold.drama;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.obbevel.mygold.BaseActivity;

/**
 * The drama search page the drama tabs open; it only shows its title.
 */
public class DramaSearchActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle("搜索短剧", null);
    }
}
