package com.obbevel.mygold.drama;

/** Posted after the login to the drama SDK, with whether it succeeded. */
public class TTDramaLoginEvent {
    public final boolean success;

    public TTDramaLoginEvent(boolean success) {
        this.success = success;
    }
}
