package com.obbevel.mygold.event;

/** Posted once the drama player has started. */
public class PlayerInitedEvent {
}
