/*
 * Gives the reader's menu panel a white background and a single padded title row, built in code
 * with null attributes and style 0; the padding is in raw pixels.
 */
package com.obbevel.mygold.story;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.bytedance.sdk.nov.api.widget.AbsNovMenuDialogView;

/** The reader's menu panel. */
public class StoryDialogView extends AbsNovMenuDialogView {
    public StoryDialogView(Context context) {
        super(context, null, 0);
        setBackgroundColor(Color.WHITE);
        TextView title = new TextView(context);
        title.setText("阅读设置");
        title.setTextColor(Color.parseColor("#333333"));
        title.setPadding(32, 24, 32, 24);
        addView(title);
    }
}
