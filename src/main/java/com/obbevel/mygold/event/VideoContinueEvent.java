package com.obbevel.mygold.event;

/** Posted when the video with this id goes on playing. */
public class VideoContinueEvent {
    public final String videoId;

    public VideoContinueEvent(String videoId) {
        this.videoId = videoId;
    }
}
