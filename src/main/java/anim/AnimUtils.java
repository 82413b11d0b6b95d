package anim;

import android.animation.ObjectAnimator;
import android.view.View;

public class AnimUtils {
    /**
     * A horizontal translation through the given px values; repeatMode and repeatCount as in
     * ValueAnimator. The caller starts it.
     */
    public static ObjectAnimator createTranslateAnimator(View target, int repeatMode, int repeatCount, long duration, float... values) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, View.TRANSLATION_X, values);
        animator.setRepeatMode(repeatMode);
        animator.setRepeatCount(repeatCount);
        animator.setDuration(duration);
        return animator;
    }
}
