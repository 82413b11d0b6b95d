/*
 * Holds a window of weighted float samples whose total weight is capped at maxWeight, and answers
 * weighted percentile queries over it. Adding needs the shared list in arrival order so it can
 * trim from the oldest end, while querying needs it in value order. sortMode records which order
 * the list is in, so repeated calls of one kind skip re-sorting.
 */
package com.ixtavio.exoplayer.core.timing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PercentileTracker {
    private static final Comparator<Sample> indexComparator;
    private static final Comparator<Sample> valueComparator;
    private final Sample[] recycledPool;
    private int recycledCount;
    private final ArrayList<Sample> samples;
    private final int maxWeight;
    /**
     * -1 means unsorted, 0 sorted by value, 1 sorted by arrival index.
     */
    private int sortMode;
    private int nextIndex;
    private int totalWeight;

    public PercentileTracker(int maxWeight) {
        this.maxWeight = maxWeight;
        this.recycledPool = new Sample[5];
        this.samples = new ArrayList<>();
        this.sortMode = -1;
    }

    private void sortByValue() {
        if (this.sortMode != 0) {
            Collections.sort(this.samples, valueComparator);
            this.sortMode = 0;
        }
    }

    /**
     * Returns the first value, in ascending order, at which cumulative weight reaches percentile
     * times totalWeight; e.g. weight/value pairs (2,1),(1,3),(1,5) with percentile 0.5 give target
     * 2, which the first sample reaches, so 1 is returned.
     */
    public float getPercentile(float percentile) {
        this.sortByValue();
        float targetWeight = percentile * (float)this.totalWeight;
        int accumulatedWeight = 0;

        int i;
        for(i = 0; i < this.samples.size(); ++i) {
            Sample sample = this.samples.get(i);
            accumulatedWeight += sample.weight;
            if ((float)accumulatedWeight >= targetWeight) {
                return sample.value;
            }
        }

        // Reached only if float rounding or a percentile above 1 leaves the target unmet; an empty
        // window yields NaN.
        return this.samples.isEmpty() ? Float.NaN : this.samples.get(this.samples.size() - 1).value;
    }

    private void sortByIndex() {
        if (this.sortMode != 1) {
            Collections.sort(this.samples, indexComparator);
            this.sortMode = 1;
        }
    }

    public void addSample(int weight, float value) {
        this.sortByIndex();
        Sample newSample;
        if (this.recycledCount > 0) {
            Sample[] pool = this.recycledPool;
            int lastIndex = this.recycledCount - 1;
            this.recycledCount = lastIndex;
            newSample = pool[lastIndex];
        } else {
            newSample = new Sample();
        }

        newSample.index = this.nextIndex++;
        newSample.weight = weight;
        newSample.value = value;
        this.samples.add(newSample);

        // Drop or trim the oldest samples until the total weight fits within maxWeight.
        for(this.totalWeight += weight; this.totalWeight > this.maxWeight; ) {
            // E.g. maxWeight 10 and total 13: excess 3 removes an oldest sample of weight 2 (total
            // 11), then cuts the next sample from weight 4 to 3, leaving exactly 10.
            int excessWeight = this.totalWeight - this.maxWeight;
            Sample oldest = this.samples.get(0);
            if (oldest.weight <= excessWeight) {
                this.totalWeight -= oldest.weight;
                this.samples.remove(0);
                // At most five evicted samples are kept for reuse; any others are dropped.
                if (this.recycledCount < 5) {
                    this.recycledPool[this.recycledCount++] = oldest;
                }
            } else {
                oldest.weight -= excessWeight;
                this.totalWeight -= excessWeight;
            }
        }

    }

    static {
        indexComparator = new Comparator<Sample>() {
            public int compare(Sample first, Sample second) {
                return first.index - second.index;
            }
        };
        valueComparator = new Comparator<Sample>() {
            public int compare(Sample first, Sample second) {
                return first.value < second.value ? -1 : (second.value < first.value ? 1 : 0);
            }
        };
    }

    public static class Sample {
        public int weight;
        public int index;
        public float value;

        private Sample() {
        }
    }
}
