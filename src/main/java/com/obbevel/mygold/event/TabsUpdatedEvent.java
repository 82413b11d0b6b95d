package com.obbevel.mygold.event;

/** Posted after the bottom tabs were rebuilt. */
public class TabsUpdatedEvent {
}
