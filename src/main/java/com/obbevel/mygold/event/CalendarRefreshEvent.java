package com.obbevel.mygold.event;

/** Posted after a calendar reminder was written. */
public class CalendarRefreshEvent {
}
