package com.obbevel.mygold.drama;

import java.util.List;

/**
 * One page of the recommended drama feed.
 */
public class DramaFeedModel {
    public int rewardPd;
    public List<DramaItem> items;
}
