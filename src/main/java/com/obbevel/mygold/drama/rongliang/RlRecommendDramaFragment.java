package com.obbevel.mygold.drama.rongliang;

import com.obbevel.mygold.ui.TitleFragment;

/** The "rlDramaFeed" tab (recommended server dramas). Only created by MainActivityV2; shows its title. */
public class RlRecommendDramaFragment extends TitleFragment {
    public RlRecommendDramaFragment() {
        super("推荐");
    }
}
