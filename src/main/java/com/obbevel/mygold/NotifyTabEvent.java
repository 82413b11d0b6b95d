package com.obbevel.mygold;

/** Asks the main screen to reload its tab list (teen mode turned on or off). */
public class NotifyTabEvent {
}
