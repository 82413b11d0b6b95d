/*
 * getItemOffsets reserves the space after each item and onDraw paints it. The orientation comes
 * from a LinearLayoutManager; any other layout manager counts as vertical. The paint colour starts
 * at 0 (transparent), so until setDivider gives a colour the items are only spaced and nothing is
 * drawn.
 */
package com.obbevel.mygold.utils.ItemDecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A divider between the items of a linear list: size px of space after every item but the last,
 * painted in the given colour, inset by marginStart and marginEnd (dp) across the list.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    public Context context;
    public int size;
    public float marginStart;
    public float marginEnd;
    public Paint paint = new Paint();

    public SpacesItemDecoration(Context context, int size, float marginStart, float marginEnd) {
        this.context = context;
        // Colour 0 marks "no divider" for onDraw.
        paint.setColor(0);
        this.size = size;
        this.marginStart = marginStart;
        this.marginEnd = marginEnd;
    }

    public SpacesItemDecoration setDivider(@ColorRes int colorRes, int size, float marginStart, float marginEnd) {
        // colorRes is a colour resource id, resolved with the stored context; size is in px, while
        // the margins stay in dp until drawing.
        paint.setColor(ContextCompat.getColor(context, colorRes));
        this.size = size;
        this.marginStart = marginStart;
        this.marginEnd = marginEnd;
        return this;
    }

    public SpacesItemDecoration setSpacing(@ColorRes int colorRes, int size, float marginStart, float marginEnd) {
        return setDivider(colorRes, size, marginStart, marginEnd);
    }

    public SpacesItemDecoration setDividerParams(@ColorRes int colorRes, int size, float marginStart, float marginEnd) {
        return setDivider(colorRes, size, marginStart, marginEnd);
    }

    public boolean isVertical(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        // A null or non-linear layout manager counts as vertical.
        return !(lm instanceof LinearLayoutManager) || ((LinearLayoutManager) lm).getOrientation() == RecyclerView.VERTICAL;
    }

    public boolean isLast(View view, RecyclerView parent) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // With no adapter nothing counts as last, so every item gets the gap.
        return adapter != null && parent.getChildAdapterPosition(view) == adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (isLast(view, parent)) {
            return;
        }
        if (isVertical(parent)) {
            outRect.bottom = size;
        } else {
            outRect.right = size;
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Nothing to paint when the colour is 0 or the size is not positive.
        if (paint.getColor() == 0 || size <= 0) {
            return;
        }
        // Margins are dp, turned into px here: marginStart 16 at density 3 insets the bar 48 px.
        float density = context.getResources().getDisplayMetrics().density;
        boolean vertical = isVertical(parent);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The last item is skipped, matching the gap that getItemOffsets leaves out.
            if (isLast(child, parent)) {
                continue;
            }
            if (vertical) {
                // The bar fills the size px reserved below the child and spans the list width
                // inside its padding and margins.
                c.drawRect(parent.getPaddingLeft() + marginStart * density, child.getBottom(),
                        parent.getWidth() - parent.getPaddingRight() - marginEnd * density, child.getBottom() + size, paint);
            } else {
                c.drawRect(child.getRight(), parent.getPaddingTop() + marginStart * density,
                        child.getRight() + size, parent.getHeight() - parent.getPaddingBottom() - marginEnd * density, paint);
            }
        }
    }
}
