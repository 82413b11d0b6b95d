package com.obbevel.mygold.event;

/** Posted when a reward ad has paid out; threshold is in seconds. */
public class RewardEvent {
    public final String url;
    public final int threshold;
    public final int type;

    public RewardEvent(String url, int threshold, int type) {
        this.url = url;
        this.threshold = threshold;
        this.type = type;
    }
}
