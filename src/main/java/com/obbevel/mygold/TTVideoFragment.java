package com.obbevel.mygold;

import com.obbevel.mygold.ui.TitleFragment;

/** The "feed" tab MainActivityV2 creates; no video content of its own in this project. */
public class TTVideoFragment extends TitleFragment {
    public boolean tabShown;

    public TTVideoFragment() {
        super("推荐视频");
    }

    public void onTabShown() {
        tabShown = true;
    }

    public void onTabHidden() {
        tabShown = false;
    }
}
