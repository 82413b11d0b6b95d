/*
 * Builds a locked-chapter page in code: a centred column with a rule line that is filled in later
 * and an unlock button that hands control to the base class through requestUnlock. The rule line
 * has no text until setLockConfig is called. showLock and hideLock only toggle this view's
 * visibility.
 */
package com.obbevel.mygold.story;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.nov.api.widget.AbsNovLockerView;

/**
 * The view over a locked chapter of the reader: says which chapters are locked (from the story config) and
 * starts the unlock (a reward ad) from its button.
 */
public class NovelLockView extends AbsNovLockerView {
    private final TextView ruleText;

    public NovelLockView(Context context) {
        // Null attributes and style 0, since this view is only built from code.
        super(context, null, 0);
        setBackgroundColor(Color.parseColor("#F3EAD3"));
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        ruleText = new TextView(context);
        ruleText.setTextColor(Color.parseColor("#333333"));
        ruleText.setGravity(Gravity.CENTER);
        column.addView(ruleText);
        TextView button = new TextView(context);
        button.setId(com.obbevel.miaokan.R.id.novel_unlock_button);
        button.setText("看广告解锁本章");
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.parseColor("#FF5A2E"));
        // Padding is in raw pixels, not dp, so the button's size on screen changes with density.
        button.setPadding(40, 20, 40, 20);
        button.setOnClickListener(v -> requestUnlock());
        column.addView(button);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setLockConfig(StoryConfigModel config) {
        // Uses the two fields as they are, so a config made with the no-arg constructor shows
        // zeros until defaultConfig or a parcel fills it.
        ruleText.setText("本章需解锁\n从第" + config.unlockStartPosition + "章起每隔" + config.unlockInterval + "章解锁一章");
    }

    public void showLock() {
        setVisibility(View.VISIBLE);
    }

    public void hideLock() {
        setVisibility(View.GONE);
    }
}
