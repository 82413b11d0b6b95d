/*
 * Defers a nested-list background load until layout has run. It is attached to the inner
 * RecyclerView, reads the card's final size, gives that size to the image view and passes it to
 * the adapter's loadCoverImage.
 */
package com.obbevel.mygold.drama;

import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import com.obbevel.mygold.utils.AppLog;
import com.obbevel.mygold.utils.ViewUtils;

// Sizes the background image to the card once layout has happened, then loads it.
public class LayoutChangeListener implements View.OnLayoutChangeListener {
    private final DramaV5Adapter adapter;

    private final CardView cardView;

    private final ImageView imageView;

    private final String coverUrl;

    private final DramaItem item;


    public LayoutChangeListener(DramaV5Adapter adapter, CardView cardView, ImageView imageView, String coverUrl, DramaItem item) {
        this.adapter = adapter;
        this.cardView = cardView;
        this.imageView = imageView;
        this.coverUrl = coverUrl;
        this.item = item;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Removing itself first makes the listener fire once, so later layouts do not resize or
        // reload the image again.
        view.removeOnLayoutChangeListener(this);
        // Size comes from the card, not from the view that fired, so the background matches the
        // card.
        int height = cardView.getHeight();
        int width = cardView.getWidth();
        AppLog.info("xxq", "onLayoutChange: width = " + width + " height = " + height);
        ViewUtils.setSize(imageView, width, height);
        adapter.loadCoverImage(imageView, coverUrl, width, height, item);
    }
}
