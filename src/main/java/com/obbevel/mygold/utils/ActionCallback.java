package com.obbevel.mygold.utils;

/**
 * A page the tab host can refresh (Refreshable) and hand an action with up to three values.
 */
public interface ActionCallback extends Refreshable {
    void onAction(Object value1, Object value2, Object value3);
}
