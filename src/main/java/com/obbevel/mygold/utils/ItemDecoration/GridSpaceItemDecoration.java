/*
 * Offsets come from the adapter position alone, so each item is taken to fill one span.
 */
package com.obbevel.mygold.utils.ItemDecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Grid gaps: rowSpacing above every row but the first, columnSpacing shared between columns. */
public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {
    public int spanCount;
    public int rowSpacing;
    public int columnSpacing;

    public GridSpaceItemDecoration(int spanCount, int rowSpacing, int columnSpacing) {
        this.spanCount = spanCount;
        this.rowSpacing = rowSpacing;
        this.columnSpacing = columnSpacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // NO_POSITION (-1), as for a view being removed, gets no offsets.
        if (position < 0) {
            return;
        }
        int column = position % spanCount;
        // This split keeps every column the same width. With 3 columns and 30 px, the lefts are 0,
        // 10, 20 and the rights are 20, 10, 0. Each column loses 20 px, and neighbours sit 20 + 10
        // = 30 px apart.
        outRect.left = columnSpacing * column / spanCount;
        outRect.right = columnSpacing - (column + 1) * columnSpacing / spanCount;
        if (position >= spanCount) {
            outRect.top = rowSpacing;
        }
    }
}
