package com.obbevel.mygold.event;

/** Posted once when the drama feed has been shown. */
public class DramaShownEvent {
    public String feedTag;
}
