package com.obbevel.mygold.utils.ItemDecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps for a GridLayoutManager list: horizontalSpacing between columns, verticalSpacing between
 * rows. With includeEdge the same gaps go round the outside too; setEdgeSpace then sets the
 * left and right outer gaps.
 */
public class GridSpaceItemDecoration3 extends RecyclerView.ItemDecoration {
    public int horizontalSpacing;
    public int verticalSpacing;
    public boolean includeEdge;
    public int edgeLeft;
    public int edgeRight;

    public GridSpaceItemDecoration3(int horizontalSpacing, int verticalSpacing, boolean includeEdge) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
        this.includeEdge = includeEdge;
        if (includeEdge) {
            edgeLeft = horizontalSpacing;
            edgeRight = horizontalSpacing;
        }
    }

    public void setEdgeSpace(int left, int right) {
        edgeLeft = left;
        edgeRight = right;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) {
            return;
        }
        int spanCount = parent.getLayoutManager() instanceof GridLayoutManager
                ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
        int column = position % spanCount;
        // Every column loses the same width to the gaps.
        int each = (edgeLeft + edgeRight + horizontalSpacing * (spanCount - 1)) / spanCount;
        outRect.left = leftOffset(column, each);
        outRect.right = each - outRect.left;
        if (position >= spanCount || includeEdge) {
            outRect.top = verticalSpacing;
        }
        if (includeEdge && position / spanCount == (state.getItemCount() - 1) / spanCount) {
            outRect.bottom = verticalSpacing;
        }
    }

    /** Left offset of a column so that the gaps are edgeLeft, horizontalSpacing ..., edgeRight. */
    public int leftOffset(int column, int each) {
        // Right offset of column c-1 plus left offset of column c = horizontalSpacing.
        int left = edgeLeft;
        for (int c = 1; c <= column; c++) {
            left = horizontalSpacing - (each - left);
        }
        return left;
    }
}
