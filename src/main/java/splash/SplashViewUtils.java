package splash;

import android.view.View;

import com.obbevel.mygold.ResultCallback;
import com.obbevel.mygold.utils.Reporter;

import java.util.HashMap;
import java.util.Map;

import screentext.ScreenTextUtils;

/**
 * What the splash ad shows, for the splash reports: its texts, its images once laid out, and the
 * info of the splash on screen, which a click report carries.
 */
public class SplashViewUtils {
    private static Map<String, String> trackInfo;

    public static String getText(View container) {
        return container == null ? "" : ScreenTextUtils.getViewText(container);
    }

    /** Hands the images the container shows to the callback once they are laid out. */
    public static void showInContainer(View container, ResultCallback<String> callback) {
        if (container == null) return;
        ScreenTextUtils.getViewText(container, callback::onResult);
    }

    public static void setTrackInfo(Map<String, String> info) {
        trackInfo = info;
    }

    /** Reports a click on the splash on screen, with its info; nothing when none is shown. */
    public static void trackClick(String adType) {
        if (trackInfo == null) return;
        Map<String, String> extra = new HashMap<>(trackInfo);
        extra.put("adType", adType);
        Reporter.report("SplashViewUtils", "", 0, 0, "trackClick", adType, extra);
    }
}
