package ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.obbevel.miaokan.R;
import com.obbevel.mygold.utils.Reporter;
import com.obbevel.mygold.view.imageview.view.LoadImageView;

/**
 * The pre-roll ad of a long video (slot adKey, the config's ttEndAd): the ad its host hands over (PreAdData) shown
 * as a plain placeholder, over the layout it is given, in the video's ad area. Showing reports the impression; an
 * ad with a length ends by itself after it and tells its listener, which drops it and starts the video. Taken out
 * of the area before that (skipped), it ends nothing.
 */
public class PreAdView extends FrameLayout {

    public interface PreAdListener {
        /**
         * The ad has ended: drop it and play the video.
         */
        void onCloseBoxClick(View v);
    }

    /**
     * One pre-roll ad: its text, its picture and its length in seconds (0 or less: it runs until skipped).
     */
    public static class PreAdData {
        public String title;
        public String img;
        public int duration;
    }

    public PreAdListener listener;
    public String adKey;
    public PreAdData data;
    private final Runnable endRunnable = () -> listener.onCloseBoxClick(this);

    public PreAdView(Context context, PreAdListener listener, String adKey, int layoutId) {
        super(context);
        this.listener = listener;
        this.adKey = adKey;
        LayoutInflater.from(context).inflate(layoutId, this, true);
    }

    public void show(ViewGroup area, PreAdData data) {
        this.data = data;
        removeCallbacks(endRunnable);
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        area.addView(this, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        ((TextView) findViewById(R.id.pre_ad_title)).setText(Strings.nullToEmpty(data.title));
        if (!Strings.isNullOrEmpty(data.img)) {
            ((LoadImageView) findViewById(R.id.pre_ad_image)).setImage(data.img);
        }
        Reporter.report("PreAdView", "", 0L, 0L, "show", Strings.nullToEmpty(adKey),
                ImmutableMap.of("title", Strings.nullToEmpty(data.title)));
        if (data.duration > 0) {
            postDelayed(endRunnable, data.duration * 1000L);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(endRunnable);
        super.onDetachedFromWindow();
    }
}
