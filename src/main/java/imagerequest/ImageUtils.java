package imagerequest;

import android.content.res.Resources;

import com.obbevel.mygold.Application;

public class ImageUtils {
    /** Whether the app's resource resId is a colour (false for 0 or an unknown id). */
    public static boolean isColorResource(int resId) {
        try {
            return "color".equals(Application.get().getResources().getResourceTypeName(resId));
        } catch (Resources.NotFoundException e) {
            return false;
        }
    }
}
