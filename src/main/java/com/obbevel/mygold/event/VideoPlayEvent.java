package com.obbevel.mygold.event;

/** Posted when a video starts playing; duration is in milliseconds. */
public class VideoPlayEvent {
    public final String type;
    public final String from;
    public final String params;
    public final String videoId;
    public final long duration;

    public VideoPlayEvent(String type, String from, String params, String videoId, long duration) {
        this.type = type;
        this.from = from;
        this.params = params;
        this.videoId = videoId;
        this.duration = duration;
    }
}
