package com.obbevel.mygold.event;

/** Posted when the video with this id paused. */
public class VideoPauseEvent {
    public final String videoId;

    public VideoPauseEvent(String videoId) {
        this.videoId = videoId;
    }
}
