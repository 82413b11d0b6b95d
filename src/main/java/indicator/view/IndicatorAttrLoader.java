/*
 * Reads the IndicatorView XML attributes and pushes them into an IndicatorSettings. With null
 * attrs it returns at once and leaves the settings untouched.
 */
package indicator.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obbevel.miaokan.R;

import indicator.utils.IndicatorUtils;

public class IndicatorAttrLoader {

    public static void applyAttributes(@NonNull Context context, @Nullable AttributeSet attrs, IndicatorSettings settings) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IndicatorView);
            // Missing attributes fall back to 0 for slide mode, style and orientation.
            int sliderSlideMode = a.getInt(R.styleable.IndicatorView_vpi_slide_mode, 0);
            int sliderStyle = a.getInt(R.styleable.IndicatorView_vpi_style, 0);
            int sliderCheckedColor = a.getColor(R.styleable.IndicatorView_vpi_slider_checked_color, Color.parseColor("#6C6D72"));
            int sliderNormalColor = a.getColor(
                    R.styleable.IndicatorView_vpi_slider_normal_color, Color.parseColor("#8C18171C"));
            int sliderOrientation = a
                    .getInt(R.styleable.IndicatorView_vpi_orientation, 0);
            // getDimension returns pixels, so the 8dp default is converted with dp2px to match.
            float sliderRadius = a
                    .getDimension(R.styleable.IndicatorView_vpi_slider_radius, IndicatorUtils.dp2px(8));
            settings.setCheckedColor(sliderCheckedColor);
            settings.setNormalColor(sliderNormalColor);
            settings.setOrientation(sliderOrientation);
            settings.setStyle(sliderStyle);
            settings.setSlideMode(sliderSlideMode);
            // The radius becomes the slider's diameter in both directions: a radius of 8dp gives a
            // 16dp by 16dp slider.
            settings.setSliderSize(sliderRadius * 2, sliderRadius * 2);
            // The TypedArray is recycled only after every value has been read and copied into
            // settings.
            a.recycle();
        }
    }
}
