package com.obbevel.mygold.utils;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.widget.TextView;

public class SpanTextHelper {

    /**
     * 设置文本，使用由动态颜色生成的渐变
     *
     * @param tv 带有文本的 textView
     * @param text 给定的文本
     * @param dynamicStartColor 设置起始颜色
     * @param dynamicEndColor 设置结束颜色
     */
    public static void setGradientText(TextView tv, String text, int dynamicStartColor, int dynamicEndColor) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // The gradient covers the whole text. With EXCLUSIVE_EXCLUSIVE, text inserted later at
        // either end is not covered, and empty text gives a zero-length span.
        builder.setSpan(new GradientTextSpan(dynamicStartColor, dynamicEndColor), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(builder);
    }
}
