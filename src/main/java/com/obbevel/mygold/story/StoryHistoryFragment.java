package com.obbevel.mygold.story;

import com.obbevel.mygold.ui.TitleFragment;

/** The "historyStory" tab (stories read). Only created by MainActivityV2; shows its title. */
public class StoryHistoryFragment extends TitleFragment {
    public StoryHistoryFragment() {
        super("阅读历史");
    }
}
