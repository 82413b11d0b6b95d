/*
 * Hosts DramaHistoryFragment alone in a FrameLayout built in code and titles the screen as the
 * watch history.
 */
package com.obbevel.mygold.drama;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.obbevel.miaokan.R;
import com.obbevel.mygold.BaseActivity;

/**
 * The watch history page ("historyDrama" page): DramaHistoryFragment on its own.
 */
public class DramaHistoryActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The fragment transaction needs this id as its container, and it must be the same after
        // recreation.
        container.setId(R.id.drama_history_container);
        setContentView(container);
        setTitle("观看历史");
        // After recreation the fragment manager restores the fragment itself, and replacing it
        // again would load a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.drama_history_container, new DramaHistoryFragment()).commit();
        }
    }
}
