package com.obbevel.mygold.event;

/** A notice the server sends inside a response body; delay is in milliseconds. */
public class ServerNoticeEvent {
    public int delay;
    public String message;
}
