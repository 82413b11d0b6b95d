/*
 * createImplView makes one tappable text for each entry of SPEEDS, laid side by side with equal
 * weight, with no layout resource. placeImplView stretches that row across the bottom of the
 * window.
 */
package com.obbevel.mygold.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BasePopupView;
import com.obbevel.mygold.drama.ProgressCallback;
import com.obbevel.mygold.utils.DensityUtils;

/**
 * The playback-speed picker of the drama feed, at the bottom of the window: a tap on a speed hands
 * it to the callback and closes the picker; the current speed is marked.
 */
public class SpeedDialog extends BasePopupView {
    public static final float[] SPEEDS = {0.75f, 1f, 1.25f, 1.5f, 2f};
    public final float speed;
    public final ProgressCallback callback;

    public SpeedDialog(@NonNull Context context, float speed, ProgressCallback callback) {
        super(context);
        // Zero or negative speeds fall back to 1; for example, with 0 passed in, the 1.0X option
        // is the one highlighted.
        this.speed = speed <= 0 ? 1f : speed;
        this.callback = callback;
    }

    @Override
    protected View createImplView() {
        LinearLayout box = new LinearLayout(getContext());
        box.setBackgroundColor(Color.WHITE);
        int padding = DensityUtils.dp2px(16);
        for (float s : SPEEDS) {
            TextView option = new TextView(getContext());
            // Float-to-string concatenation gives labels such as 0.75X and 1.0X.
            option.setText(s + "X");
            option.setGravity(Gravity.CENTER);
            option.setPadding(0, padding, 0, padding);
            // Exact float comparison: only a speed equal to one of SPEEDS marks an option, so 1.1
            // would mark none.
            option.setTextColor(s == speed ? Color.parseColor("#FF5252") : Color.parseColor("#222222"));
            option.setOnClickListener(v -> {
                if (callback != null) callback.onProgress(s);
                dismiss();
            });
            // Width 0 with weight 1 shares the row evenly among the five options.
            box.addView(option, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        return box;
    }

    @Override
    protected void placeImplView(FrameLayout.LayoutParams params) {
        params.width = LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
    }
}
