package com.obbevel.mygold;

/** Asks the main screen to show the splash (ad) screen again. */
public class ShowSplashEvent {
}
