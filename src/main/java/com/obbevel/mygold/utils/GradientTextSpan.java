/*
 * Paints text with a vertical LinearGradient from startColor at y 0 to endColor at one line height
 * of the paint (descent minus ascent), repeating beyond it. Because it implements
 * UpdateAppearance, changing the span redraws the text without a new layout.
 */
package com.obbevel.mygold.utils;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

public class GradientTextSpan extends CharacterStyle implements UpdateAppearance {
    public int startColor;
    public int endColor;

    public GradientTextSpan(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setShader(new LinearGradient(0, 0, 0,
                tp.descent() - tp.ascent(),
                startColor, endColor, Shader.TileMode.REPEAT));
    }
}
