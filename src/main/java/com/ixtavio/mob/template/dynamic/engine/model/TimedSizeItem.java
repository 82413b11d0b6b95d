/*
 * Timestamped width and height pair, ordered by time through TimedItem, whose string form lists
 * all three values.
 */
package com.ixtavio.mob.template.dynamic.engine.model;

import androidx.annotation.NonNull;

public class TimedSizeItem extends TimedItem {

    private int width;
    private int height;

    public TimedSizeItem() {
    }

    public TimedSizeItem(long timeStamp) {
        super(timeStamp);
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    @NonNull
    @Override
    public String toString() {
        // E.g. timestamp 100, width 640 and height 480 print "{ time = 100 ,width = 640 ,height =
        // 480 }".
        return "{ time = " + timestamp + " ,width = " + width + " ,height = " + height + " }";
    }
}
