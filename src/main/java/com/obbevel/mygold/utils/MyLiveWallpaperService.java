/*
 * Each engine paints the whole surface one fixed colour when a redraw is needed. The static
 * autoStart flag is shared by every engine and is cleared on first use, so the app is launched
 * once for each setAutoStart(true).
 */
package com.obbevel.mygold.utils;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * The app's live wallpaper: a plain colour. When it was set with auto start, its first showing
 * brings the app back to the front.
 */
public class MyLiveWallpaperService extends WallpaperService {
    private static volatile boolean autoStart;

    public static void setAutoStart(boolean start) {
        autoStart = start;
    }

    @Override
    public Engine onCreateEngine() {
        return new Engine() {
            @Override
            public void onSurfaceRedrawNeeded(SurfaceHolder holder) {
                Canvas canvas = holder.lockCanvas();
                // lockCanvas returns null when the surface is not ready; nothing is drawn then.
                if (canvas != null) {
                    canvas.drawColor(Color.rgb(0xFF, 0x4C, 0x01));
                    holder.unlockCanvasAndPost(canvas);
                }
            }

            @Override
            public void onVisibilityChanged(boolean visible) {
                // Preview engines never launch the app or clear the flag.
                if (visible && autoStart && !isPreview()) {
                    autoStart = false;
                    // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a
                    // service context.
                    Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
                    if (launch != null) {
                        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(launch);
                    }
                }
            }
        };
    }
}
