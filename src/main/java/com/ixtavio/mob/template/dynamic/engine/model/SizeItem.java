/*
 * Timestamped width and height pair with plain accessors; it inherits time ordering from TimedItem
 * and, unlike TimedSizeItem, keeps the default Object toString.
 */
package com.ixtavio.mob.template.dynamic.engine.model;

public class SizeItem extends TimedItem {
    private int width;
    private int height;

    public SizeItem() {
    }

    public SizeItem(long timeStamp) {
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
}
