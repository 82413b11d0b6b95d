package com.obbevel.mygold.event;

/** Posted when the server refuses the session (HTTP 401); the main screen reloads its tabs. */
public class LogoutEvent {
}
