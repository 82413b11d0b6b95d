package com.obbevel.mygold.drama.rongliang;

import com.obbevel.mygold.drama.DramaItem;

import java.util.List;

/**
 * One page of the episodes of an "api" drama.
 */
public class RongLiangDetailListModel {
    public List<DramaItem> items;
}
