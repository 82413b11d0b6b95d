/*
 * Static helpers for the status and navigation bars. They set system UI flags on the decor view,
 * change window flags and the status bar colour, use reflection for vendor dark-icon modes, and
 * can insert a coloured bar view above the content. Some helpers replace the whole flag mask,
 * namely the icon, transparent and fullscreen setters. setNavigationBarVisible changes only its
 * own bits, so it must run after them to take effect, as setStatusBarDark does.
 */
package com.obbevel.mygold.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.obbevel.miaokan.R;
import com.obbevel.mygold.service.AppServer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * StatusBar相关
 */
public class StatusBarUtils {

    /**
     * Combines layout-behind-bars, hiding both bars and sticky immersive mode into one mask for
     * full immersive display.
     */
    public static int getSystemUiFlags() {
        int visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        visibility |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        visibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        visibility |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        visibility |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        visibility |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        visibility |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
        return visibility;
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Uses the platform's own status bar height resource, and falls back to the app's default
        // dimension when the id is 0, meaning not found.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        } else {
            result = context.getResources().getDimensionPixelOffset(R.dimen.default_status_bar_height);
        }
        return result;
    }


    public static void setStatusBarIconDark(Activity activity, boolean dark) {
        int flag;
        final View decorView = activity.getWindow().getDecorView();
        if (dark) {
            // Both branches replace every earlier flag. LIGHT_STATUS_BAR asks for dark icons, and
            // any navigation bar flags set before are lost.
            flag = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(flag);
        } else {
            flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(flag);
        }
    }

    public static void setContentFitsSystemWindows(Activity activity, boolean fitSystemWindows) {
        // Child 0 of the content frame is the layout set by setContentView; if there is no child,
        // nothing changes.
        final ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        View rootView = contentView.getChildAt(0);
        if (rootView != null) {
            rootView.setFitsSystemWindows(fitSystemWindows);
        }
    }

    public static void setMeizuStatusBarDark(Activity activity, boolean dark) {
        try {
            Window window = activity.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // Reads a static flag bit and an instance field by reflection, then sets or clears the
            // bit and applies the params again. If the fields do not exist, the exception is
            // printed and the window is unchanged.
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            if (dark) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            window.setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setStatusBarDark(Activity activity, boolean dark) {
        if (dark) {
            // Type 3 is always passed, so only the standard flag path runs here; the vendor paths
            // run only through enable or disable called directly.
            enableDarkStatusBar(activity, 3);
        } else {
            disableDarkStatusBar(activity, 3);
        }
        //导航栏隐藏
        if (AppServer.getConfig(activity).hideNavigationBar) {
            setNavigationBarVisible(activity, false);
        }
    }

    public static void setMiuiStatusBarDark(Activity activity, boolean dark) {
        try {
            Window window = activity.getWindow();
            Class<? extends Window> clazz = activity.getWindow().getClass();
            // setExtraFlags(value, mask) works like this: passing the flag as both sets it, and
            // passing 0 with the flag as mask clears it. Any reflection failure is printed and
            // ignored.
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            if (dark) {
                //状态栏黑色字体
                extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
            } else {
                //清除黑色字体
                extraFlagField.invoke(window, 0, darkModeFlag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void setNavigationBarVisible(Activity activity, boolean show) {
        final View decorView = activity.getWindow().getDecorView();
        // Read-modify-write keeps the other bits. Showing clears hide and sticky but keeps the
        // layout flags, so the content stays laid out behind the bar.
        int visibility = decorView.getSystemUiVisibility();
        AppLog.info("xxq", "setNavigationBarVisible: 导航栏 = " + show);
        if (show) {
            visibility &= ~(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            visibility |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else {
            visibility |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        decorView.setSystemUiVisibility(visibility);
    }

    public static void setStatusBarColor2(Activity activity, int color) {
        activity.getWindow()
                .setStatusBarColor(color);
    }


    public static void enableDarkStatusBar(Activity activity, int type) {
        // Types other than 0, 1 and 3 do nothing.
        switch (type) {
            case 0:
                setMiuiStatusBarDark(activity, true);
                break;
            case 1:
                setMeizuStatusBarDark(activity, true);
                break;
            case 3:
                setStatusBarIconDark(activity, true);
                break;
        }
    }

    public static void disableDarkStatusBar(Activity activity, int type) {
        switch (type) {
            case 0:
                setMiuiStatusBarDark(activity, false);
                break;
            case 1:
                setMeizuStatusBarDark(activity, false);
                break;
            case 3:
                setStatusBarIconDark(activity, false);
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setTransparentStatusBar(Activity activity) {
        Window window = activity.getWindow();
        // Translucent status must be cleared, and system bar backgrounds must be drawn, for
        // setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static void setFullscreen(Activity activity, Boolean fullscreen) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The boxed Boolean is unboxed here, so null throws a NullPointerException.
        if (fullscreen) {
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        window.setAttributes(layoutParams);
        View decorView = activity.getWindow().getDecorView();
        if (decorView != null) {
            if (fullscreen) {
                decorView.setSystemUiVisibility(getSystemUiFlags());
            } else {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        }
    }


    public static void setContentStatusBarColor(Activity activity, int color) {
        ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        insertStatusBarView(contentView.getChildAt(0), color);
    }

    /**
     * Wraps the root in a vertical LinearLayout with a coloured view the height of the status bar
     * on top. Calling it again wraps the earlier wrapper and adds another bar.
     */
    public static void insertStatusBarView(View rootView, int color) {
        if (rootView == null) {
            return;
        }
        ViewGroup parent;
        parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            LinearLayout linearLayout = new LinearLayout(rootView.getContext());
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            View statusView = new View(rootView.getContext());
            statusView.setId(R.id.id_custom_status_bar);
            statusView.setBackgroundColor(color);
            linearLayout.addView(statusView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(rootView.getContext())));

            // The root must leave its parent first, because a view can have only one parent.
            parent.removeView(rootView);
            linearLayout.addView(rootView);

            // MATCH_PARENT is -1 and is used here as the index, so the wrapper is added at the end
            // of the parent instead of at the root's old position.
            parent.addView(linearLayout, ViewGroup.LayoutParams.MATCH_PARENT, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

}
