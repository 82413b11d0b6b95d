package com.obbevel.mygold.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab of the main screen's bottom bar: an icon over a name. setSelectState picks the icon and
 * the text colour; style 0 is the selected look, 1 the normal look on a light bar, 2 on a dark bar.
 */
public class BottomView extends LinearLayout {
    public static final int[] TEXT_COLORS = {Color.parseColor("#FF3B30"), Color.parseColor("#666666"), Color.parseColor("#BBBBBB")};

    public ImageView iconView;
    public TextView textView;
    public int icon;
    public int selectedIcon;
    /** Set while the tab shows "back to top"; the caller clears it. */
    public boolean isBackTop;
    /** While set, setSelectState leaves the icon as it is. */
    public boolean iconLocked;

    public BottomView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        iconView = new ImageView(context);
        addView(iconView, new LayoutParams(size, size));
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTab(String name, int icon) {
        this.icon = icon;
        textView.setText(name);
        iconView.setImageResource(icon);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    /** Icons for the selected and the normal state. */
    public void setSelectedIcons(int selectedIcon, int icon) {
        this.selectedIcon = selectedIcon;
        this.icon = icon;
    }

    /** Same as setSelectedIcons, and shows the selected icon now. */
    public void setIcons(int selectedIcon, int icon) {
        setSelectedIcons(selectedIcon, icon);
        iconView.setImageResource(selectedIcon);
    }

    public void setSelectState(int style, boolean selected) {
        textView.setTextColor(TEXT_COLORS[Math.max(0, Math.min(style, TEXT_COLORS.length - 1))]);
        setSelected(selected);
        if (!iconLocked) {
            iconView.setImageResource(selected && selectedIcon != 0 ? selectedIcon : icon);
        }
    }
}
