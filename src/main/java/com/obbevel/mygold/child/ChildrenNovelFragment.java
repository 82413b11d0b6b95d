package com.obbevel.mygold.child;

import com.obbevel.mygold.ui.TitleFragment;

/** The "children" tab (children's stories). Only created by MainActivityV2; shows its title. */
public class ChildrenNovelFragment extends TitleFragment {
    public ChildrenNovelFragment() {
        super("儿童故事");
    }
}
