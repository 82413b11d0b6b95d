package com.obbevel.mygold.event;

/** Posted when the award for playing on is ready; the feed then plays the next episode. */
public class PlayNextAwardEvent {
    public final boolean available;

    public PlayNextAwardEvent(boolean available) {
        this.available = available;
    }

    public boolean isAvailable() {
        return available;
    }
}
