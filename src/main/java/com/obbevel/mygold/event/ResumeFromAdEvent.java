package com.obbevel.mygold.event;

/** Posted when playback may go on after an ad; the drama pages listen for it. */
public class ResumeFromAdEvent {
}
