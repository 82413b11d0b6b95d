/*
 * Works out a view's measured width and height from the video size, the sample aspect ratio, the
 * rotation and a resize mode. The caller sets video size, mode and ratio fields, then calls
 * onMeasure with the parent's measure specs. It reads the result back through getMeasuredWidth and
 * getMeasuredHeight. For 90 or 270 degree rotation the two specs are swapped first, so the result
 * is in the video's own orientation.
 */
package app.measure;

import android.view.View;

import java.lang.ref.WeakReference;

public final class AspectRatioHelper {
    public WeakReference<View> viewRef;
    public int videoWidth;
    public int videoHeight;
    /**
     * sarNum and sarDen scale the width-to-height ratio only when both are positive; at their
     * default 0 they are ignored.
     */
    public int sarNum;
    public int sarDen;
    public int videoRotation;
    /**
     * Mode 0 fits within the default sizes and mode 3 passes the specs through. Modes 1, 4 and 5
     * have their own rules, and any other value takes the fit capped at the video's own size.
     */
    public int resizeMode = 0;
    public int measuredWidth;
    public int measuredHeight;

    public AspectRatioHelper(View view) {
        viewRef = new WeakReference<>(view);
    }

    public final void setVideoSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    public void onMeasure(int measureSpecWidth, int measureSpecHeight) {
        int widthMeasureSpec = measureSpecWidth;
        int heightMeasureSpec = measureSpecHeight;
        // Swapping lets the code below treat a portrait-rotated video as if its width spec were
        // the height spec.
        if (this.videoRotation == 90 || this.videoRotation == 270) {
            int temp = widthMeasureSpec;
            widthMeasureSpec = heightMeasureSpec;
            heightMeasureSpec = temp;
        }

        // getDefaultSize returns the spec size for AT_MOST and EXACTLY, and the video dimension
        // for UNSPECIFIED.
        int widthMeasureSize = View.getDefaultSize(videoWidth, widthMeasureSpec);
        int heightMeasureSize = View.getDefaultSize(videoHeight, heightMeasureSpec);
        if (resizeMode == 0) {
            if (videoWidth > 0 && videoHeight > 0 && widthMeasureSize > 0 && heightMeasureSize > 0) {
                // Example: video 1920x1080 in 1080x1920 gives fittedHeight 1080*1080/1920 = 607.
                // That fits under 1920, so the result is 1080x607.
                int fittedHeight = widthMeasureSize * videoHeight / videoWidth;
                if (fittedHeight > heightMeasureSize) {
                    widthMeasureSize = videoWidth * heightMeasureSize / videoHeight;
                } else {
                    heightMeasureSize = fittedHeight;
                }
            }
        } else if (resizeMode != 3) {
            if (videoWidth > 0 && videoHeight > 0) {
                int measureSpecWidthMode = View.MeasureSpec.getMode(widthMeasureSpec);
                int measureSpecWidthSize = View.MeasureSpec.getSize(widthMeasureSpec);
                int measureSpecHeightMode = View.MeasureSpec.getMode(heightMeasureSpec);
                int measureSpecHeightSize = View.MeasureSpec.getSize(heightMeasureSpec);
                // When both specs are upper bounds, the target ratio is compared with the ratio of
                // the available space.
                if (measureSpecWidthMode == View.MeasureSpec.AT_MOST && measureSpecHeightMode == View.MeasureSpec.AT_MOST) {
                    float specRatio = (float) measureSpecWidthSize / (float) measureSpecHeightSize;
                    float aspectRatio;
                    if (resizeMode == 4) {
                        // 1.7777778 is 16/9 and 0.5625 is 9/16; the 4:3 pair below is 1.3333334
                        // and 0.75.
                        aspectRatio = 1.7777778F;
                        if (videoRotation == 90 || videoRotation == 270) {
                            aspectRatio = 0.5625F;
                        }
                    } else if (resizeMode == 5) {
                        aspectRatio = 1.3333334F;
                        if (videoRotation == 90 || videoRotation == 270) {
                            aspectRatio = 0.75F;
                        }
                    } else {
                        // Example: 720x576 with sample ratio 16/15 gives 1.25*16/15, about 1.333.
                        aspectRatio = (float) videoWidth / (float) videoHeight;
                        if (sarNum > 0 && sarDen > 0) {
                            aspectRatio = aspectRatio * (float) sarNum / (float) sarDen;
                        }
                    }

                    // compares the video's ratio with the spec's ratio
                    boolean shouldBeWider = aspectRatio > specRatio;

                    widthMeasureSize = measureSpecWidthSize;
                    heightMeasureSize = measureSpecHeightSize;
                    // Mode 1 covers the space, so one side can exceed the spec. In 1080x1920 a
                    // 16/9 ratio is wider than 0.5625, so the width becomes 1920*1.778, about
                    // 3413.
                    if (resizeMode == 1) {
                        if (shouldBeWider) {
                            widthMeasureSize = (int) ((float) measureSpecHeightSize * aspectRatio);
                        } else {
                            heightMeasureSize = (int) ((float) measureSpecWidthSize / aspectRatio);
                        }
                    } else if (resizeMode != 4 && resizeMode != 5) {
                        // This fit never grows past the video's own size. A 640x360 video in
                        // 1080x1920 stays 640 wide, and its height is 640/1.778 = 360.
                        if (shouldBeWider) {
                            measureSpecWidthSize = Math.min(videoWidth, measureSpecWidthSize);
                            widthMeasureSize = measureSpecWidthSize;
                            heightMeasureSize = (int) ((float) measureSpecWidthSize / aspectRatio);
                        } else {
                            measureSpecHeightSize = Math.min(videoHeight, measureSpecHeightSize);
                            heightMeasureSize = measureSpecHeightSize;
                            widthMeasureSize = (int) ((float) measureSpecHeightSize * aspectRatio);
                        }
                    } else if (shouldBeWider) {
                        heightMeasureSize = (int) ((float) measureSpecWidthSize / aspectRatio);
                    } else {
                        widthMeasureSize = (int) ((float) measureSpecHeightSize * aspectRatio);
                    }
                } else if (measureSpecWidthMode == View.MeasureSpec.EXACTLY && measureSpecHeightMode == View.MeasureSpec.EXACTLY) {
                    widthMeasureSize = measureSpecWidthSize;
                    heightMeasureSize = measureSpecHeightSize;
                    // Comparing cross products avoids division when picking the side to shrink. A
                    // 1920x1080 video in an exact 1080x1080 spec becomes 1080x607.
                    if (videoWidth * measureSpecHeightSize < measureSpecWidthSize * videoHeight) {
                        widthMeasureSize = videoWidth * measureSpecHeightSize / videoHeight;
                    } else if (videoWidth * measureSpecHeightSize > measureSpecWidthSize * videoHeight) {
                        heightMeasureSize = videoHeight * measureSpecWidthSize / videoWidth;
                    }
                } else if (measureSpecWidthMode == View.MeasureSpec.EXACTLY) {
                    // Width is fixed and the height follows the video ratio, clipped to the height
                    // bound if that is AT_MOST.
                    heightMeasureSize = videoHeight * measureSpecWidthSize / videoWidth;
                    if (measureSpecHeightMode == View.MeasureSpec.AT_MOST && heightMeasureSize > measureSpecHeightSize) {
                        heightMeasureSize = measureSpecHeightSize;
                    }

                    widthMeasureSize = measureSpecWidthSize;
                } else if (measureSpecHeightMode == View.MeasureSpec.EXACTLY) {
                    widthMeasureSize = videoWidth * measureSpecHeightSize / videoHeight;
                    if (measureSpecWidthMode == View.MeasureSpec.AT_MOST && widthMeasureSize > measureSpecWidthSize) {
                        widthMeasureSize = measureSpecWidthSize;
                    }

                    heightMeasureSize = measureSpecHeightSize;
                } else {
                    // Neither spec is exact, so the code starts from the video's own size and
                    // scales down to an AT_MOST height. It then scales down again if the width
                    // still exceeds an AT_MOST width.
                    widthMeasureSize = videoWidth;
                    heightMeasureSize = videoHeight;
                    if (measureSpecHeightMode == View.MeasureSpec.AT_MOST && videoHeight > measureSpecHeightSize) {
                        heightMeasureSize = measureSpecHeightSize;
                        widthMeasureSize = videoWidth * measureSpecHeightSize / videoHeight;
                    }

                    if (measureSpecWidthMode == View.MeasureSpec.AT_MOST && widthMeasureSize > measureSpecWidthSize) {
                        widthMeasureSize = measureSpecWidthSize;
                        heightMeasureSize = videoHeight * measureSpecWidthSize / videoWidth;
                    }
                }
            }
        } else {
            // mode 3 keeps the (possibly swapped) measure specs as they came in
            widthMeasureSize = widthMeasureSpec;
            heightMeasureSize = heightMeasureSpec;
        }

        // The result is stored for the getters rather than applied to the view here.
        measuredWidth = widthMeasureSize;
        measuredHeight = heightMeasureSize;
    }

    public int getMeasuredHeight() {
        return this.measuredHeight;
    }

    public int getMeasuredWidth() {
        return this.measuredWidth;
    }

    public final void setResizeMode(int resizeMode) {
        this.resizeMode = resizeMode;
    }
}
