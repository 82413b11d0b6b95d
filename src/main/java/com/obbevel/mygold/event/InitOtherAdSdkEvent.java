package com.obbevel.mygold.event;

/** Posted by AppServer after the config when ads are on; the other ad SDKs start on it. */
public class InitOtherAdSdkEvent {
}
