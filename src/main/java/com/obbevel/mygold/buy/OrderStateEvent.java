package com.obbevel.mygold.buy;

/** Posted when a payment ends; from is the page that started it. */
public class OrderStateEvent {
    public final boolean success;
    public final String from;

    public OrderStateEvent(boolean success, String from) {
        this.success = success;
        this.from = from;
    }
}
