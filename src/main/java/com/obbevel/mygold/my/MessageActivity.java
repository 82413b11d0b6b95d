package com.obbevel.mygold.my;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.obbevel.mygold.BaseActivity;
import com.obbevel.mygold.MessageFragment;
import com.obbevel.mygold.message.GotoPageMessage;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The message page ("message" action of the my page) on its own screen: the MessageFragment, which
 * closes the screen when it goes back from its overview. The pages a row opens (a profile, videos,
 * the my page) are the tab host's, under this screen: it closes so that they come to the front.
 */
public class MessageActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        MessageFragment fragment = new MessageFragment();
        fragment.setType("imessage");
        fragment.attachHost(f -> finish());
        getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commitNow();
        fragment.onParamsChanged(null, null, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotoPage(GotoPageMessage message) {
        finish();
    }
}
