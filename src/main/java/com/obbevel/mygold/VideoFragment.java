package com.obbevel.mygold;

import com.obbevel.mygold.ui.TitleFragment;

/** The video tab MainActivityV2 creates; no video content of its own in this project. */
public class VideoFragment extends TitleFragment {
    public boolean playEnabled = true;

    public VideoFragment() {
        super("视频");
    }

    public void setPlayEnabled(boolean playEnabled) {
        this.playEnabled = playEnabled;
    }
}
