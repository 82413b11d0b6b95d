package com.obbevel.mygold;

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
}
