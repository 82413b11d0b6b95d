package com.obbevel.mygold.chat;

import com.obbevel.mygold.ui.TitleFragment;

/** Created by MainActivityV2 for its tab; no content of its own in this project. */
public class HomeFragment extends TitleFragment {
    public HomeFragment() {
        super("首页");
    }
}
