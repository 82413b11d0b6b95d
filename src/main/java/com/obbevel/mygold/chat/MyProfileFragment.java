package com.obbevel.mygold.chat;

import com.obbevel.mygold.duoduo.DMyProfileFragment;

/** The chat my page under the name MainActivityV2 imports; the "chatmy" tab creates DMyProfileFragment itself. */
public class MyProfileFragment extends DMyProfileFragment {
}
