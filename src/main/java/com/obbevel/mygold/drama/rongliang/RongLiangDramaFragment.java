package com.obbevel.mygold.drama.rongliang;

import com.obbevel.mygold.ui.TitleFragment;

/** The "rlDrama" tab (the server's own dramas). Only created by MainActivityV2; shows its title. */
public class RongLiangDramaFragment extends TitleFragment {
    public RongLiangDramaFragment() {
        super("短剧");
    }
}
