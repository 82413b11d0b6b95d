package com.obbevel.mygold.story;

/** Posted when the novel reader screen changes state: 2 resumed, 3 paused. */
public class NovReaderActivityEvent {
    public final int state;

    public NovReaderActivityEvent(int state) {
        this.state = state;
    }
}
