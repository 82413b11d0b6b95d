package com.obbevel.mygold.ad;

/** What InterceptInstrumentation holds about the ad activity it intercepts; it reads no member. */
public class InterceptAdModel {
}
