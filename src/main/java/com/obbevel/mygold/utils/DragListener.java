package com.obbevel.mygold.utils;

/**
 * Told by DraggableTouchListener when its view is pressed, moved, clicked (pressed and released without a move),
 * released, and when it has snapped to its saved place.
 */
public interface DragListener {
    void onPress();

    void onMove();

    void onClick();

    void onRelease();

    void onSnapFinished();
}
