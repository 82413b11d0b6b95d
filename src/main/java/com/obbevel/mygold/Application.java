package com.obbevel.mygold;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * The app's Application. So far only get(), which shape/ and the utilities read; the start
 * (manifest entry, SDK and network set-up) is added with the rest of the start.
 */
public class Application extends android.app.Application {
    public static Application instance;

    public static Application get() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /** After a click on a download ad: opens the system page that lets this app install packages, unless it may already. */
    public static void requireInstallPermission() {
        Application app = get();
        if (app == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O || app.getPackageManager().canRequestPackageInstalls()) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + app.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(intent);
    }
}
