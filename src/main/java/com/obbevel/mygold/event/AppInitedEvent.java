package com.obbevel.mygold.event;

/**
 * Posted when an SDK has started: 1 for the drama SDK, 2 for the novel SDK. Its listeners read
 * the value as status, state or type.
 */
public class AppInitedEvent {
    public final int status;
    public final int state;
    public final int type;

    public AppInitedEvent(int status) {
        this.status = status;
        this.state = status;
        this.type = status;
    }
}
