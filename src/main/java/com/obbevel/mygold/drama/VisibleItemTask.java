/*
 * Runnable posted after the first page is set; on the fragment it starts playing the visible row,
 * then reports its exposure.
 */
package com.obbevel.mygold.drama;

public class VisibleItemTask implements Runnable {
    final DramaFeedFragment fragment;

    public VisibleItemTask(DramaFeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.updateCurrentPlayer();
        fragment.checkVisibleExposure();
    }
}
