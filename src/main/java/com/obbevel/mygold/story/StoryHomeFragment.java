package com.obbevel.mygold.story;

import com.obbevel.mygold.ui.TitleFragment;

/** The "story" tab (novels). Only created by MainActivityV2; shows its title. */
public class StoryHomeFragment extends TitleFragment {
    public StoryHomeFragment() {
        super("小说");
    }
}
