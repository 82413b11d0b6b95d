package com.obbevel.mygold.event;

/** Asks the main screen to reload its tasks. */
public class ReloadTasksEvent {
}
