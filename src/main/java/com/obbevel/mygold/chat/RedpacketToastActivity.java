/*
 * Shows a small red-packet notice screen whose content box, when tapped, opens MainActivityV2
 * carrying the from, action, param0 and param1 extras of its own launch intent and then closes
 * itself. A touch outside that box closes the screen instead. LoadingDialogs is attached before
 * each start, and the exit transition is turned off on pause.
 */
package com.obbevel.mygold.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.obbevel.miaokan.R;
import com.obbevel.mygold.BaseActivity;
import com.obbevel.mygold.MainActivityV2;
import com.obbevel.mygold.utils.SafeClickListener;

public class RedpacketToastActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_redpacket);
        findViewById(R.id.content_box).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {

                Intent it = new Intent(RedpacketToastActivity.this, MainActivityV2.class);
                // getExtras() is used without a null check, so the launch intent must carry an
                // extras bundle; absent keys are passed on as empty strings.
                it.putExtra("from", getIntent().getExtras().getString("from", ""));
                it.putExtra("action", getIntent().getExtras().getString("action", ""));
                it.putExtra("param0", getIntent().getExtras().getString("param0", ""));
                it.putExtra("param1", getIntent().getExtras().getString("param1", ""));


                startActivity(it);
                finish();
            }
        });

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches no view consumed arrive here, such as those outside the clickable content
        // box; the first press closes the screen at once.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onStart() {
        // Attached before super.onStart, so it is in place before the base class start logic runs.
        LoadingDialogs.attach(this);
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Zero animations in onPause suppress the slide or fade when this screen leaves.
        overridePendingTransition(0, 0);
    }
}
