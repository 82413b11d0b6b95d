/*
 * Shows a short-lived "+reward" label with an icon, centred over an anchor view and drawn on the
 * activity's decor view. The label fades in, grows and rises, keeps rising slowly, then fades out
 * and removes itself. showFloatingReward builds the styled text and adds the TextView to the decor
 * view. It measures the label with measureView, sizes and places it from the anchor's screen
 * position with the dp helpers, and runs three animation phases in sequence. The animation
 * listener shows the label when the animation starts and detaches it when it ends.
 */
package com.obbevel.mygold;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obbevel.mygold.utils.DensityUtils;
import com.obbevel.mygold.utils.FontManager;

public class RewardFloatHelper {
    /**
     * Adds 0.5 before the int cast so the result rounds to the nearest pixel instead of
     * truncating; for example, 50 dp at density 2.75 is 137.5, which becomes 138.
     */
    public static int dpToPx(View anchor, float dp) {
        // 1. 获取当前设备的像素密度
        float density = anchor.getResources().getDisplayMetrics().density;

        // 2. 计算转换后的像素值
        // 0.5f 是为了四舍五入 (Truncation to Rounding)
        return (int) (dp * density + 0.5f);
    }
    /**
     * Keeps the fraction, unlike dpToPx. Its one caller casts the result to int, which truncates
     * it.
     */
    public static float dpToPxFloat(View anchor, float dp) {
        // 返回带小数的精确值，适合需要计算动画偏移的场景
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                anchor.getResources().getDisplayMetrics()
        );
    }

    /**
     * The UNSPECIFIED specs yield the view's natural size with no parent limit, so this works
     * before layout; it returns {width, height} and leaves those sizes stored as the view's
     * measured size.
     */
    public static int[] measureView(View view) {
        // 1. 构造测量规格
        // MeasureSpec.UNSPECIFIED 表示：不限制尺寸，完全由 View 自身决定大小
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        // 2. 执行测量
        view.measure(widthSpec, heightSpec);

        // 3. 获取结果
        // 注意：必须使用 getMeasuredWidth()，而不是 getWidth()，因为此时 View 可能还没 Layout 到屏幕上
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();

        return new int[]{width, height};
    }

    /**
     * reward must be non-null because its length sets the span ranges. The method adds a view to
     * the window and starts animators, so it must run on the UI thread.
     */
    public static void showFloatingReward(Activity activity, String reward, View anchor, int imageResource) {
        TextView rewardText = new TextView(activity);

        // 第一部分："+" 号（使用副字体）
        String resReward = "+";
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(resReward);
        spannableBuilder.setSpan(
                FontManager.getInstance(activity).getSecondaryFontWrapper(),
                0,
                resReward.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        );
        // The reward text starts at index 1, right after the single "+" character, which is where
        // the primary-font span below begins.
        spannableBuilder.append(reward);

        // 第二部分：reward 文本（使用主字体）
        spannableBuilder.setSpan(
                FontManager.getInstance(activity).getPrimaryFontWrapper(),
                resReward.length(),
                resReward.length() + reward.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        );
        // true makes 24 a dip size, applied to the whole text; the bold span that follows covers
        // the same range, since the builder length equals 1 plus the reward length.
        spannableBuilder.setSpan(new AbsoluteSizeSpan(24, true), 0, resReward.length() + reward.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        Drawable image = activity.getResources().getDrawable(imageResource);
        // setCompoundDrawables draws nothing without bounds, so the icon is set to a 20 dp square
        // placed left of the text.
        int w = DensityUtils.dpToPx(activity, 20.0f);
        image.setBounds(0, 0, w, w);
        rewardText.setCompoundDrawables(image, null, null, null);
        rewardText.setText(spannableBuilder);
        rewardText.setTextColor(Color.parseColor("#FFFC5A31"));
        rewardText.setGravity(Gravity.CENTER_VERTICAL);

        // The decor view is a FrameLayout, so the FrameLayout params and their margins take effect
        // there.
        ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
        rootView.addView(rewardText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));

        // 设置文本的初始位置
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rewardText.getLayoutParams();
        // The label is measured after it is added so its spans and icon count. Its height gets 3
        // dp of padding, for example 60 px plus 9 px at density 3. The pivot is the centre of that
        // box, so scaling grows from the middle.
        int[] sizes = measureView(rewardText);
        sizes[1] += (int) dpToPxFloat(anchor, 3);
        params.height = sizes[1];
        rewardText.setLayoutParams(params);
        rewardText.setPivotX(sizes[0] / 2f);
        rewardText.setPivotY(sizes[1] / 2f);

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Screen coordinates serve directly as margins in the decor view. For example, an anchor
        // at x=100 and 200 px wide with an 80 px label gives a left margin of 100+100-40=160.
        params.setMargins(location[0] + anchor.getWidth() / 2 - sizes[0] / 2, location[1] + anchor.getHeight() / 2 - sizes[1] / 2, 0, 0);
        // The label stays hidden until the animator set starts, so it does not flash at full size
        // before phase one.
        rewardText.setVisibility(View.GONE);

        // 动画效果：缩放+透明+渐变+移动
        AnimatorSet animatorSet = new AnimatorSet();

        // Each phase starts where the previous one ended (0, -50, -60 then -80 dp), so the motion
        // has no jumps. The total run is 231+1188+231 = 1650 ms.
        AnimatorSet fadeInSet = new AnimatorSet();
        fadeInSet.play(ObjectAnimator.ofFloat(rewardText, "alpha", 0f, 1f))
                .with(ObjectAnimator.ofFloat(rewardText, "scaleX", 0.3f, 1f))
                .with(ObjectAnimator.ofFloat(rewardText, "scaleY", 0.3f, 1f))
                .with(ObjectAnimator.ofFloat(rewardText, "translationY", 0f, -dpToPx(anchor, 50)));
        fadeInSet.setDuration(231); // 第一阶段：渐显、放大并上移

        // 第二阶段：继续缓慢上移
        ObjectAnimator translateUp = ObjectAnimator.ofFloat(rewardText, "translationY", -dpToPx(anchor, 50), -dpToPx(anchor, 60));
        translateUp.setDuration(1188);

        AnimatorSet fadeOutSet = new AnimatorSet();
        fadeOutSet.play(ObjectAnimator.ofFloat(rewardText, "alpha", 1f, 0f))
                .with(ObjectAnimator.ofFloat(rewardText, "translationY", -dpToPx(anchor, 60), -dpToPx(anchor, 80)));
        fadeOutSet.setDuration(231); // 第三阶段：渐隐并上移

        // 按顺序执行所有动画
        animatorSet.playSequentially(fadeInSet, translateUp, fadeOutSet);

        // The end callback also fires after cancel(), so the label is removed from the decor view
        // in both cases.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                activity.runOnUiThread(() -> rewardText.setVisibility(View.VISIBLE));
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                activity.runOnUiThread(() -> rootView.removeView(rewardText));
            }
        });
        animatorSet.start();
    }
}
