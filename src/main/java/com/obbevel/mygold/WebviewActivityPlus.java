/*
 * Builds its layout in code, a padded 18sp label above a frame that fills the remaining height,
 * and puts a WebViewFragment for the "url" extra into that frame; key presses go to the fragment
 * first, and the activity finishes when the fragment asks its host to close.
 */
package com.obbevel.mygold;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbevel.mygold.utils.DensityUtils;

/**
 * A web page on its own screen: the "url" extra shown by a WebViewFragment under the "title" extra, or under the
 * page's own title when none is given. Back goes through the page's history first.
 */
public class WebviewActivityPlus extends BaseActivity {
    public WebViewFragment webViewFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(this);
        int padding = DensityUtils.dp2px(12);
        titleView.setPadding(padding, padding, padding, padding);
        titleView.setTextSize(18);
        titleView.setText(title);
        layout.addView(titleView);
        FrameLayout container = new FrameLayout(this);
        // The container has no layout resource, so it gets a generated id for the fragment
        // transaction below to target.
        container.setId(View.generateViewId());
        layout.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);
        setTitle(title);

        webViewFragment = new WebViewFragment(getIntent().getStringExtra("url"), false);
        if (TextUtils.isEmpty(title)) {
            // Wired only when the extra is empty, so a title that was passed in is never
            // overwritten by the page.
            webViewFragment.setTitleListener(titleView::setText);
        }
        webViewFragment.attachHost(fragment -> finish());
        // commitNow attaches the fragment synchronously, so it is in place before key events reach
        // onKeyDown.
        getSupportFragmentManager().beginTransaction().add(container.getId(), webViewFragment).commitNow();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return webViewFragment.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
