package com.obbevel.mygold.event;

/** Posted when the red-packet guide closes, with the seconds until it may show again. */
public class NextTimeEvent {
    public final int nextTime;

    public NextTimeEvent(int nextTime) {
        this.nextTime = nextTime;
    }
}
