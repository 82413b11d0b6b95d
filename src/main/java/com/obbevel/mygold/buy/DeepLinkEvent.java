package com.obbevel.mygold.buy;

import com.obbevel.mygold.message.GotoPageMessage;

/** Carries a page to open: posted at once when sticky, else kept until the app is in front. */
public class DeepLinkEvent {
    public final GotoPageMessage event;
    public final boolean isSticky;

    public DeepLinkEvent(GotoPageMessage event, boolean isSticky) {
        this.event = event;
        this.isSticky = isSticky;
    }
}
