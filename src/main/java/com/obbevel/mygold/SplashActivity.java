package com.obbevel.mygold;

import android.content.Intent;
import android.os.Bundle;

import com.obbevel.miaokan.R;
import com.obbevel.mygold.utils.TimeUtils;

/**
 * The launcher: shows the app's name for a moment, then opens MainActivityV2 with the extras it was
 * started with. Opened again by MainActivityV2 with from_main=true, it only shows and closes.
 */
public class SplashActivity extends BaseActivity {
    public static long lastShowTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        lastShowTime = TimeUtils.now();
        boolean fromMain = getIntent().getBooleanExtra("from_main", false);
        mainHandler.postDelayed(() -> {
            if (!fromMain) {
                Intent intent = new Intent(this, MainActivityV2.class);
                if (getIntent().getExtras() != null) {
                    intent.putExtras(getIntent().getExtras());
                }
                startActivity(intent);
            }
            finish();
        }, 1000L);
    }
}
