package com.obbevel.mygold;

import com.obbevel.mygold.ui.TitleFragment;

/** Created by MainActivityV2 for its tab; no content of its own in this project. */
public class TTNewsFragment extends TitleFragment {
    public TTNewsFragment() {
        super("资讯");
    }
}
