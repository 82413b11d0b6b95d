package com.obbevel.mygold.event;

/** Posted once the drama SDK can serve lists. */
public class DramaInitedEvent {
}
