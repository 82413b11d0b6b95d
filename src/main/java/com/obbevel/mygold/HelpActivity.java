package com.obbevel.mygold;

import android.os.Bundle;

/**
 * The settings and help screen that the profile pages and the "setting" page message open; shows its title.
 */
public class HelpActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle("设置", null);
    }
}
