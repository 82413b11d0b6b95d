package com.obbevel.mygold.event;

/** How many finished tasks still wait for their reward to be taken, for the page (tab type) given. */
public class UnRewardTaskCountEvent {
    public final int count;
    public final String page;

    public UnRewardTaskCountEvent(int count, String page) {
        this.count = count;
        this.page = page;
    }
}
