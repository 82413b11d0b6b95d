package com.obbevel.mygold;

import com.obbevel.mygold.ui.TitleFragment;

/** Created by MainActivityV2 for its tab; no content of its own in this project. */
public class GameCenterFragment extends TitleFragment {
    public GameCenterFragment() {
        super("游戏中心");
    }
}
