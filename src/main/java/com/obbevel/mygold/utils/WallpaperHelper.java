package com.obbevel.mygold.utils;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.service.wallpaper.WallpaperService;

import java.util.List;

/** Finds the app's live wallpaper and asks the system to set it. */
public class WallpaperHelper {
    /** The request code of the system's wallpaper screen; its result closes WallPaperActivity. */
    public static final int REQUEST_SET_WALLPAPER = 1001;

    /** The app's live-wallpaper service, or null when the system lists none of this app. */
    public static ComponentName getLiveWallpaperComponent(Context context) {
        Intent intent = new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, PackageManager.GET_META_DATA);
        if (services == null || services.isEmpty()) {
            return null;
        }
        return new ComponentName(context.getPackageName(), services.get(0).serviceInfo.name);
    }

    public static void setLiveWallpaper(Activity activity, ComponentName component) {
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, component);
        activity.startActivityForResult(intent, REQUEST_SET_WALLPAPER);
    }
}
