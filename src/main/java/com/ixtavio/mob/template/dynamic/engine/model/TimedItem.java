/*
 * Base for timestamped records, ordering them by ascending timestamp; compareTo casts its
 * argument, so comparing with a non-TimedItem throws ClassCastException.
 */
package com.ixtavio.mob.template.dynamic.engine.model;

public abstract class TimedItem implements Comparable {
    protected long timestamp;

    /**
     * Leaves timestamp at 0.
     */
    public TimedItem() {
    }

    public TimedItem(long timeStamp) {
        this.timestamp = timeStamp;
    }

    public int compareByTime(TimedItem item) {
        return Long.compare(this.timestamp, item.timestamp);
    }

    @Override
    public int compareTo(Object o) {
        return compareByTime((TimedItem) o);
    }

    public long getTimestamp() {
        return timestamp;
    }
}
