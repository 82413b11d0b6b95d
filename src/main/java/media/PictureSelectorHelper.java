package media;

import android.content.Context;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.obbevel.mygold.utils.GlideImageEngine;

/**
 * Picks pictures or videos through PictureSelector, with the app's Glide engine, and hands the picked
 * media to the listener.
 */
public class PictureSelectorHelper {

    public static void selectVideo(Context context, int maxCount, boolean preview, OnResultCallbackListener<LocalMedia> listener) {
        PictureSelector.create(context)
                .openGallery(SelectMimeType.ofVideo())
                .setImageEngine(GlideImageEngine.getInstance())
                .setMaxSelectNum(maxCount)
                .isPreviewVideo(preview)
                .forResult(listener);
    }

    /**
     * With camera set the camera opens straight away; otherwise the gallery, of images, videos or both.
     * A maxCount below 1 picks one item.
     */
    public static void open(Context context, boolean camera, boolean image, boolean video, boolean crop, int maxCount,
                            OnResultCallbackListener<LocalMedia> listener) {
        int mimeType = image == video ? SelectMimeType.ofAll() : image ? SelectMimeType.ofImage() : SelectMimeType.ofVideo();
        if (camera) {
            PictureSelector.create(context).openCamera(mimeType).forResult(listener);
            return;
        }
        PictureSelector.create(context)
                .openGallery(mimeType)
                .setImageEngine(GlideImageEngine.getInstance())
                .setMaxSelectNum(Math.max(1, maxCount))
                .forResult(listener);
    }
}
