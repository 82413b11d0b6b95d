package com.obbevel.mygold;

/**
 * Switches of the splash-ad page (NotificationAdActivity): the longest wait for an ad to show, in
 * seconds, and whether the 10 s guard that ends the page while no ad has shown is on.
 */
public class SplashConstants {
    public static final int SPLASH_TIMEOUT = 5;
    public static final boolean SPLASH_PROGRESS = true;
}
