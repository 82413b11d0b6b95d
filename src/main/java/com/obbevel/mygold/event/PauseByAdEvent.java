package com.obbevel.mygold.event;

/** Posted when an ad pauses playback; the drama pages listen for it. */
public class PauseByAdEvent {
}
