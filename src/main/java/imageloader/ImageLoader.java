package imageloader;

import android.graphics.Bitmap;

import imagerequest.ImageRequest;

/** The app's image-loading interface: a blocking bitmap decode, or a load into the request's target view. */
public interface ImageLoader {
    Bitmap loadBitmap(ImageRequest request);

    void load(ImageRequest request);
}
