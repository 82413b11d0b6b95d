/*
 * Timestamped record of a rotation in degrees with an optional label, ordered by time through
 * TimedItem.
 */
package com.ixtavio.mob.template.dynamic.engine.model;

import androidx.annotation.NonNull;

public class RotatedItem extends TimedItem {
    private int degree;
    private String label;

    public RotatedItem() {
    }

    public RotatedItem(long timeStamp) {
        super(timeStamp);
    }

    public int getDegree() {
        return degree;
    }

    public String getLabel() {
        return label;
    }

    public void setDegree(int degree) {
        this.degree = degree;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @NonNull
    @Override
    public String toString() {
        // The label and timestamp are left out of the string form.
        return "{ degree = " + degree + "}";
    }
}
