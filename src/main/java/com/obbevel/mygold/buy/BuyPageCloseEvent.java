package com.obbevel.mygold.buy;

/** Posted when the VIP buy page closes. */
public class BuyPageCloseEvent {
    public final boolean closed;

    public BuyPageCloseEvent(boolean closed) {
        this.closed = closed;
    }
}
