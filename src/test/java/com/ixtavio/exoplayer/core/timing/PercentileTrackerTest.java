/*
 * Checks PercentileTracker's weighted percentile. Samples are ordered by value, and a percentile
 * picks the first value whose running weight reaches that fraction of the total. Once the total
 * weight passes the cap given to the constructor, the oldest weight is dropped or trimmed.
 */
package com.ixtavio.exoplayer.core.timing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PercentileTrackerTest {

    @Test
    public void percentileFollowsWeightsInValueOrder() {
        PercentileTracker tracker = new PercentileTracker(100);
        tracker.addSample(5, 30f);
        tracker.addSample(2, 10f);
        tracker.addSample(3, 20f);
        assertEquals(10f, tracker.getPercentile(0.2f), 0f);
        // Total weight 10: value 10 covers up to 0.2, 20 up to 0.5 and 30 up to 1. So 0.5 gives 20
        // and 0.51 gives 30.
        assertEquals(20f, tracker.getPercentile(0.5f), 0f);
        assertEquals(30f, tracker.getPercentile(0.51f), 0f);
        // A fraction above 1 yields the largest value.
        assertEquals(30f, tracker.getPercentile(2f), 0f);
    }

    @Test
    public void oldestWeightIsDroppedOrTrimmedPastTheCap() {
        PercentileTracker tracker = new PercentileTracker(10);
        tracker.addSample(5, 1f);
        tracker.addSample(5, 2f);
        tracker.addSample(2, 3f);
        // the first sample is trimmed to weight 3: values 1 (3), 2 (5), 3 (2)
        assertEquals(1f, tracker.getPercentile(0.3f), 0f);
        // Of a total weight of 10, value 1 covers up to 0.3, so 0.31 falls to value 2, which
        // covers up to 0.8.
        assertEquals(2f, tracker.getPercentile(0.31f), 0f);
        tracker.addSample(8, 4f);
        // everything but 2 of the weight 2 sample and the new one is gone: 3 (2), 4 (8)
        assertEquals(3f, tracker.getPercentile(0.2f), 0f);
        // Value 3 covers 2 of 10, up to 0.2, so 0.21 falls to value 4.
        assertEquals(4f, tracker.getPercentile(0.21f), 0f);
    }

    @Test
    public void emptyTrackerGivesNaN() {
        // With no samples there is no weight to walk, and the result is NaN.
        assertTrue(Float.isNaN(new PercentileTracker(10).getPercentile(0.5f)));
    }
}
