/*
 * Shows short messages in several ways: plain system text toasts, toasts with a gray rounded view
 * built in code or an inflated layout, and a floating view added straight into an Activity's decor
 * view and animated in and out. Methods that take an Activity return early when it is null,
 * destroyed or finishing; most methods that take a Context check only for null. Many entry points
 * are thin wrappers that fix a duration, text size or gravity and then delegate. A shared static
 * timestamp limits one method to a toast every three seconds.
 */
package com.obbevel.mygold.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbevel.miaokan.R;
import com.obbevel.mygold.view.imageview.view.LoadImageView;

public class ToastUtils {
    /**
     * Time of the last throttled toast that was actually shown; starting at 0 lets the first
     * throttled call through.
     */
    public static long lastToastTime = 0;
    private static final long TOAST_INTERVAL = 3000; // 3秒间隔
    
    /**
     * 显示普通Toast，使用默认样式和时长
     * @param activity 活动上下文
     * @param message 消息内容
     * @return 创建的Toast实例
     */
    public static Toast showToast(Activity activity, String message){
        // Long duration, centered, and null when the Activity cannot be used.
        return showToastWithDuration(activity, message, Toast.LENGTH_LONG);
    }
    
    /**
     * 显示自定义时长的Toast
     * @param activity 活动上下文
     * @param message 消息内容
     * @param duration 显示时长 (Toast.LENGTH_SHORT 或 Toast.LENGTH_LONG)
     * @return 创建的Toast实例
     */
    public static Toast showToastWithDuration(Activity activity, String message, int duration) {
        // 检查Activity是否有效
        if (activity == null) {
            // 如果activity为null，直接返回null
            return null;
        }
        
        // 检查Activity是否已销毁或正在销毁
        if (activity.isDestroyed() || activity.isFinishing()) {
            // 如果Activity已销毁或正在销毁，不显示Toast
            return null;
        }
        
        // The toast is returned so the caller can cancel it early.
        Toast toast = Toast.makeText(activity, "", duration);
        toast.setText(message);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        return toast;
    }
    
    /**
     * 在任意Context中显示长时间Toast
     * @param context 上下文
     * @param message 消息内容
     */
    public static void showLongToast(Context context, String message) {
        // Unlike showToast there is no Activity lifecycle check here, so any non-null Context is
        // accepted, including application or service ones.
        showToastInContext(context, message, Toast.LENGTH_LONG);
    }
    
    /**
     * 在任意Context中显示指定时长的Toast
     * @param context 上下文
     * @param message 消息内容
     */
    public static void showToastInContext(Context context, String message, int duration) {
        if (context == null) {
            return;
        }
        
        // Centered text toast built the same way as in showToastWithDuration, but with no return
        // value and no lifecycle check.
        Toast toast = Toast.makeText(context, "", duration);
        toast.setText(message);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
    
    /**
     * 显示带自定义样式的居中Toast
     * @param activity 活动上下文
     * @param message 消息内容
     * @return 创建的Toast实例
     */
    public static Toast showStyledToast(Activity activity, String message) {
        // Uses the short duration and 14sp text.
        return showStyledToastWithDuration(activity, message, Toast.LENGTH_SHORT, 14);
    }
    
    /**
     * 显示带自定义样式和时长的居中Toast
     * @param activity 活动上下文
     * @param message 消息内容
     * @param duration 显示时长
     * @param textSizeDp 文字大小(sp单位)
     * @return 创建的Toast实例
     */
    public static Toast showStyledToastWithDuration(Activity activity, String message, int duration, float textSizeDp) {
        // 检查Activity是否有效
        if (activity == null) {
            // 如果activity为null，直接返回null
            return null;
        }
        
        // 检查Activity是否已销毁或正在销毁
        if (activity.isDestroyed() || activity.isFinishing()) {
            // 如果Activity已销毁或正在销毁，不显示Toast
            return null;
        }
        // 创建自定义Toast布局
        LinearLayout toastLayout = new LinearLayout(activity);
        // Padding is 20dp on the left and right and 12dp on the top and bottom, each passed
        // through DensityUtils.dpToPx.
        toastLayout.setOrientation(LinearLayout.HORIZONTAL);
        toastLayout.setGravity(Gravity.CENTER);
        toastLayout.setPadding(
            DensityUtils.dpToPx(activity, 20), 
            DensityUtils.dpToPx(activity, 12), 
            DensityUtils.dpToPx(activity, 20), 
            DensityUtils.dpToPx(activity, 12)
        );
        
        // 创建圆角背景
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFF666666); // 灰色背景
        background.setCornerRadius(DensityUtils.dpToPx(activity, 8)); // 圆角半径
        toastLayout.setBackground(background);
        
        // 创建文本视图
        TextView textView = new TextView(activity);
        textView.setText(message);
        textView.setTextColor(0xFFFFFFFF); // 白色文字
        // With a single argument, TextView.setTextSize takes scaled pixels, so textSizeDp is
        // applied as sp.
        textView.setTextSize(textSizeDp);
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD); // 粗体文字
        textView.setGravity(Gravity.CENTER);
        
        // 添加文本到布局
        toastLayout.addView(textView);
        
        // 创建Toast
        Toast toast = new Toast(activity);
        // The custom view replaces the system text layout, and the gravity centers the whole
        // rounded box on screen.
        toast.setView(toastLayout);
        toast.setDuration(duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        return toast;
    }
    
    /**
     * 在任意Context中显示带自定义样式的居中Toast
     * @param context 上下文
     * @param message 消息内容
     * @param duration 显示时长
     * @param textSizeDp 文字大小(sp单位)
     */
    public static void showStyledToastInContext(Context context, String message, int duration, float textSizeDp) {
        // Same gray rounded bold-text toast as showStyledToastWithDuration, but only a null
        // Context stops it and nothing is returned.
        if (context == null) {
            return;
        }
        
        // 创建自定义Toast布局
        LinearLayout toastLayout = new LinearLayout(context);
        toastLayout.setOrientation(LinearLayout.HORIZONTAL);
        toastLayout.setGravity(Gravity.CENTER);
        toastLayout.setPadding(
            DensityUtils.dpToPx(context, 20), 
            DensityUtils.dpToPx(context, 12), 
            DensityUtils.dpToPx(context, 20), 
            DensityUtils.dpToPx(context, 12)
        );
        
        // 创建圆角背景
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFF666666); // 灰色背景
        background.setCornerRadius(DensityUtils.dpToPx(context, 8)); // 圆角半径
        toastLayout.setBackground(background);
        
        // 创建文本视图
        TextView textView = new TextView(context);
        textView.setText(message);
        textView.setTextColor(0xFFFFFFFF); // 白色文字
        textView.setTextSize(textSizeDp);
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD); // 粗体文字
        textView.setGravity(Gravity.CENTER);
        
        // 添加文本到布局
        toastLayout.addView(textView);
        
        // 创建Toast
        Toast toast = new Toast(context);
        toast.setView(toastLayout);
        toast.setDuration(duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
    
    /**
     * 在任意Context中显示较大字体的居中Toast
     * @param context 上下文
     * @param message 消息内容
     */
    public static void showBigToast(Context context, String message) {
        // Long duration at 20sp, with no lifecycle check beyond null.
        showStyledToastInContext(context, message, Toast.LENGTH_LONG, 20f);
    }
    
    /**
     * 显示悬浮Toast
     * @param activity 活动上下文
     * @param message 消息内容
     */
    public static void showFloatingToast(Activity activity, String message) {
        // Short duration at 16sp; the Safe variant adds the Activity checks before the floating
        // view is built.
        showFloatingToastSafe(activity, message, Toast.LENGTH_SHORT, 16f);
    }
    
    /**
     * 安全显示悬浮Toast（检查Activity生命周期）
     * @param activity 活动上下文
     * @param message 消息内容
     * @param duration 显示时长
     * @param textSizeDp 文字大小(sp单位)
     */
    public static void showFloatingToastSafe(Activity activity, String message, int duration, float textSizeDp) {
        // A null, destroyed or finishing Activity stops here, before any view is built.
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            // 如果activity为null，已销毁或正在销毁，不显示Toast
            return;
        }
        // An Activity passed here is used directly by the window method, with no lookup of the top
        // Activity.
        showFloatingToastInWindow(activity, message, duration, textSizeDp);
    }
    
    /**
     * 在指定Context中显示悬浮Toast
     * @param context 上下文
     * @param message 消息内容
     * @param duration 显示时长(0=短时间, 1=长时间)
     * @param textSizeDp 文字大小(sp单位)
     */
    public static void showFloatingToastInWindow(Context context, String message, int duration, float textSizeDp) {
        if (context == null) {
            return;
        }
        
        // 获取Activity - 如果传入的就是Activity直接使用，否则尝试从ActivityStack获取
        Activity activity = null;
        
        // A non-Activity Context has no decor view to host the view, so the top Activity from
        // ActivityStack is used instead; null there means nothing is shown.
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            // 尝试从ActivityStack获取顶层Activity
            activity = ActivityStack.getInstance().getTopActivity();
        }
        
        // 检查activity生命周期状态，如果无法获取或状态无效则不显示Toast
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        
        final Activity finalActivity = activity;
        final float finalTextSizeDp = textSizeDp;
        
        // 创建自定义Toast布局
        LinearLayout toastLayout = new LinearLayout(finalActivity);
        toastLayout.setOrientation(LinearLayout.HORIZONTAL);
        toastLayout.setGravity(Gravity.CENTER);
        toastLayout.setPadding(
            DensityUtils.dpToPx(finalActivity, 20), 
            DensityUtils.dpToPx(finalActivity, 12), 
            DensityUtils.dpToPx(finalActivity, 20), 
            DensityUtils.dpToPx(finalActivity, 12)
        );
        
        // 创建圆角背景
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFF666666); // 灰色背景
        background.setCornerRadius(DensityUtils.dpToPx(finalActivity, 8)); // 圆角半径
        toastLayout.setBackground(background);
        
        // 创建文本视图
        TextView textView = new TextView(finalActivity);
        textView.setText(message);
        textView.setTextColor(0xFFFFFFFF); // 白色文字
        textView.setTextSize(finalTextSizeDp);
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD); // 粗体文字
        textView.setGravity(Gravity.CENTER);
        
        // 添加文本到布局
        toastLayout.addView(textView);
        
        // 将Toast添加到当前Activity的Window
        FrameLayout decorView = (FrameLayout) finalActivity.getWindow().getDecorView();
        // The view goes into the Activity's own decor view rather than a toast window, so it draws
        // inside that window and has to be removed by the runnables below.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        );
        // Centered in the decor view; this centered spot is where the entrance animation ends.
        layoutParams.gravity = Gravity.CENTER;
        // Attached before the post below, so the runnable runs once the view is in the window; it
        // stays at alpha 0 until then, so nothing shows at the center before the slide.
        decorView.addView(toastLayout, layoutParams);
        
        // 设置初始透明度为0
        toastLayout.setAlpha(0f);
        
        // 在下一帧开始动画，确保视图已经被添加到窗口
        toastLayout.post(new Runnable() {
            @Override
            public void run() {
                // 再次检查Activity生命周期状态，防止在post过程中状态发生变化
                if (finalActivity == null || finalActivity.isDestroyed() || finalActivity.isFinishing()) {
                    // 如果Activity已销毁或正在销毁，移除布局并返回
                    if (toastLayout.getParent() != null) {
                        ((ViewGroup) toastLayout.getParent()).removeView(toastLayout);
                    }
                    // This early exit leaves the dismissal runnable to find the view already
                    // detached.
                    return;
                }
                
                // 重新获取decorView的高度（现在应该有值了）
                final int finalScreenHeight = decorView.getHeight();
                
                // 获取toastLayout在decorView中的位置
                int[] toastLocation = new int[2];
                // The window coordinates of both views give the toast's top offset inside the
                // decor view.
                toastLayout.getLocationInWindow(toastLocation);
                
                int[] decorLocation = new int[2];
                decorView.getLocationInWindow(decorLocation);
                
                // 屏幕高度的30%
                int endMargin = (int) (finalScreenHeight * 0.3f);
                
                // 起始点在距离底部30%处，根据toastLayout相对于decorView的位置来调整
                float startY = finalScreenHeight - endMargin - (toastLocation[1] - decorLocation[1]);
                
                // 设置初始位置
                toastLayout.setTranslationY(startY);
                
                // 创建向上移动回原位置的动画
                ObjectAnimator translateY = ObjectAnimator.ofFloat(toastLayout, "translationY", 
                    startY, 0);
                // Example: decor height 2000 with the toast's top at 960 inside it gives endMargin
                // 600 and startY 2000 - 600 - 960 = 440, so the top starts at 1400, 30% above the
                // bottom, and slides up 440px to its centered spot in 400ms.
                translateY.setDuration(400);
                translateY.setInterpolator(new AccelerateDecelerateInterpolator());
                
                ObjectAnimator fadeIn = ObjectAnimator.ofFloat(toastLayout, "alpha", 0f, 1f);
                fadeIn.setDuration(400);
                
                AnimatorSet animatorSet = new AnimatorSet();
                // Slide and fade run together over the same 400ms.
                animatorSet.playTogether(translateY, fadeIn);
                animatorSet.start();
            }
        });
        
        // 根据duration参数确定显示时长
        long displayTime = (duration == Toast.LENGTH_LONG) ? 3500 : 2000;
        
        // Dismissal is timed from this call, not from the end of the entrance, so the 400ms
        // slide-in counts toward displayTime: 3500ms for LENGTH_LONG and 2000ms for any other
        // value.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // 再次检查Activity生命周期状态，防止在延迟期间状态发生变化
                if (finalActivity == null || finalActivity.isDestroyed() || finalActivity.isFinishing()) {
                    // 如果Activity已销毁或正在销毁，移除布局并返回
                    if (toastLayout.getParent() != null) {
                        ((ViewGroup) toastLayout.getParent()).removeView(toastLayout);
                    }
                    return;
                }
                
                // A view that is already detached, for example by the post runnable's early
                // removal, is skipped.
                if (toastLayout.getParent() != null) {
                    // 创建淡出动画
                    ObjectAnimator fadeOut = ObjectAnimator.ofFloat(toastLayout, "alpha", 1f, 0f);
                    fadeOut.setDuration(300);
                    // Removal waits for the 300ms fade to end and checks the parent again, since
                    // the view may have been detached in the meantime.
                    fadeOut.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (toastLayout.getParent() != null) {
                                ((ViewGroup) toastLayout.getParent()).removeView(toastLayout);
                            }
                        }
                    });
                    fadeOut.start();
                }
            }
        }, displayTime);
    }
    
    /**
     * 显示领取奖励提示
     * @param activity 活动上下文
     * @param from 来源描述
     * @param reward 奖励描述
     */
    public static void showRewardToast(Activity activity, String from, String reward) {
        // 检查Activity是否有效
        if (activity == null) {
            // 如果activity为null，直接返回
            return;
        }
        
        // 检查Activity是否已销毁或正在销毁
        if (activity.isDestroyed() || activity.isFinishing()) {
            // 如果Activity已销毁或正在销毁，不显示Toast
            return;
        }
        // Inflates gold_toast with a null parent and fills its title and reward views with from
        // and reward.
        View view = LayoutInflater.from(activity).inflate(R.layout.gold_toast, null);
        ((TextView)view.findViewById(R.id.title)).setText(from);
        ((TextView)view.findViewById(R.id.reward)).setText(reward);
        Toast toast = new Toast(activity);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
    
    /**
     * 显示短时间的Toast提示
     * @param context 上下文，可以是Activity、Service或Application Context
     * @param message 消息内容
     */
    public static void showShortToast(Context context, String message) {
        // show and showText below are aliases for this short, null-checked toast.
        showToastInContext(context, message, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String message) {
        showShortToast(context, message);
    }

    public static void showText(Context context, String message) {
        showShortToast(context, message);
    }

    public static void showTip(Activity activity, String message) {
        // Alias for the long, lifecycle-checked showToast.
        showToast(activity, message);
    }
    
    /**
     * 显示带间隔限制的Toast
     * @param context 上下文，可以是Activity、Service或Application Context
     * @param message 消息内容
     */
    public static void showThrottledToast(Context context, String message) {
        long currentTime = System.currentTimeMillis();
        // Example: a toast is shown at t=10000; a call at 12500 is dropped because 2500 < 3000,
        // and a call at 13000 is shown and moves the timestamp to about 13000. Dropped calls do
        // not move it.
        if (currentTime - lastToastTime >= TOAST_INTERVAL) {
            showToastInContext(context, message, Toast.LENGTH_SHORT);
            lastToastTime = System.currentTimeMillis();
        }
    }
    
    /**
     * 显示带图标的Toast
     * @param context 上下文，可以是Activity、Service或Application Context
     * @param type 类型标识 (0表示成功，其他表示错误)
     * @param message 消息内容
     * @return 创建的Toast实例
     */
    public static Toast showIconToast(Context context, int type, String message) {
        if (context == null) {
            return null;
        }
        
        // The layout is inflated with no parent and set as the toast's view; makeText only
        // supplies the Toast object and its short duration.
        View toastRoot = LayoutInflater.from(context).inflate(R.layout.toast_view, null);
        Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        TextView toastText = toastRoot.findViewById(R.id.tv_title);
        LoadImageView iconImage = toastRoot.findViewById(R.id.icon_tips);
        // Type 0 picks the success icon; every other value picks the error icon.
        iconImage.setImage(type == 0 ? R.mipmap.icon_toast_success : R.mipmap.icon_toast_error);
        toast.setView(toastRoot);
        toastText.setText(message);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        return toast;
    }
    
    /**
     * 在Activity中显示顶部Toast
     * @param activity 活动上下文
     * @param message 消息内容
     */
    public static void showTopToast(Activity activity, String message) {
        showTopToastWithDuration(activity, message, Toast.LENGTH_LONG);
    }
    
    /**
     * 在Activity中显示指定时长的顶部Toast
     * @param activity 活动上下文
     * @param message 消息内容
     * @param duration 显示时长
     */
    public static void showTopToastWithDuration(Activity activity, String message, int duration) {
        // 检查Activity是否有效
        if (activity == null) {
            // 如果activity为null，直接返回
            return;
        }
        
        // 检查Activity是否已销毁或正在销毁
        if (activity.isDestroyed() || activity.isFinishing()) {
            // 如果Activity已销毁或正在销毁，不显示Toast
            return;
        }
        // Same as showToastWithDuration, but anchored to the top edge and with no return value.
        Toast toast = Toast.makeText(activity, "", duration);
        toast.setText(message);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.show();
    }
    
    /**
     * 显示警告Toast
     * @param context 上下文，可以是Activity、Service或Application Context
     * @param message 消息内容
     * @return 创建的Toast实例
     */
    public static Toast showWarningToast(Context context, String message) {
        if (context == null) {
            return null;
        }
        
        // Same construction as showIconToast, with the fixed warning icon.
        View toastRoot = LayoutInflater.from(context).inflate(R.layout.toast_view, null);
        Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        TextView toastText = toastRoot.findViewById(R.id.tv_title);
        LoadImageView iconImage = toastRoot.findViewById(R.id.icon_tips);
        iconImage.setImage(R.mipmap.icon_warn);
        toast.setView(toastRoot);
        toastText.setText(message);
        // Bottom gravity with a 100dp y offset lifts the toast 100dp above the bottom edge.
        toast.setGravity(Gravity.BOTTOM, 0, DensityUtils.dpToPx(context, 100));
        toast.show();
        return toast;
    }
    
    /**
     * 显示居中警告Toast
     * @param context 上下文，可以是Activity、Service或Application Context
     * @param message 消息内容
     * @return 创建的Toast实例
     */
    public static Toast showCenteredWarningToast(Context context, String message) {
        if (context == null) {
            return null;
        }
        
        // Uses the toast_view_2 layout and the warning icon, centered with the same 100dp y offset
        // measured from the center.
        View toastRoot = LayoutInflater.from(context).inflate(R.layout.toast_view_2, null);
        Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        TextView toastText = toastRoot.findViewById(R.id.tv_title);
        LoadImageView iconImage = toastRoot.findViewById(R.id.icon_tips);
        iconImage.setImage(R.mipmap.icon_warn);
        toast.setView(toastRoot);
        toastText.setText(message);
        toast.setGravity(Gravity.CENTER, 0, DensityUtils.dpToPx(context, 100));
        toast.show();
        return toast;
    }
}
