package screentext;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Reads what a view tree shows, for reports of what an ad displayed. */
public class ScreenTextUtils {

    public interface ImageCallback {
        void onImage(String image);
    }

    /** The texts of all visible TextViews in the tree, in layout order, joined by "|". */
    public static String getViewText(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return String.join("|", texts);
    }

    /**
     * Returns the texts now; once the views are laid out the callback gets the shown images, each
     * as its view's id name and size ("id:WxH"), joined by "|".
     */
    public static String getViewText(View view, ImageCallback callback) {
        if (callback != null) {
            view.post(() -> callback.onImage(describeImages(view)));
        }
        return getViewText(view);
    }

    public static String getViewTextAndImage(View view, ImageCallback callback) {
        return getViewText(view, callback);
    }

    public static void collectTexts(View view, List<String> texts) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    public static String describeImages(View root) {
        List<String> images = new ArrayList<>();
        collectImages(root, images);
        return String.join("|", images);
    }

    public static void collectImages(View view, List<String> images) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            String name = "";
            if (view.getId() != View.NO_ID) {
                try {
                    name = view.getResources().getResourceEntryName(view.getId());
                } catch (Exception ignore) {
                }
            }
            images.add(name + ":" + view.getWidth() + "x" + view.getHeight());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectImages(group.getChildAt(i), images);
            }
        }
    }
}
