package com.obbevel.mygold.event;

/** Posted sticky by AppServer once the server config is stored; the main screen and the notification ad page wait for it. */
public class ConfigGotEvent {
}
