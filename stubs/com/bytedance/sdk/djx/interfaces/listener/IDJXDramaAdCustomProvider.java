// Stand-in for the ByteDance drama SDK (not served by any registry here): the app's own ad views for the
// player: a banner under it, and a draw-ad page shown at the given pager positions.
package com.bytedance.sdk.djx.interfaces.listener;

import android.view.View;

import com.bytedance.sdk.djx.IDJXCustomView;

import java.util.List;

public abstract class IDJXDramaAdCustomProvider {
    public abstract View getDetailAdBannerView();

    public abstract IDJXCustomView getDetailAdDrawView();

    public abstract List<Integer> getDetailDrawAdPositions();
}
