package com.obbevel.mygold.utils.ItemDecoration;

/** GridSpaceItemDecoration3 with the same gap between columns and between rows. */
public class GridSpaceItemDecoration2 extends GridSpaceItemDecoration3 {
    public GridSpaceItemDecoration2(int spacing, boolean includeEdge) {
        super(spacing, spacing, includeEdge);
    }
}
