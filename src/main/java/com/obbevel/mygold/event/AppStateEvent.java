package com.obbevel.mygold.event;

/** Posted when the app goes to the background or comes back to the foreground. */
public class AppStateEvent {
    public final boolean isEnterBackground;

    public AppStateEvent(boolean isEnterBackground) {
        this.isEnterBackground = isEnterBackground;
    }
}
