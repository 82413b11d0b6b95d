package com.obbevel.mygold;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.obbevel.mygold.event.LoginEvent;
import com.obbevel.mygold.event.ServerNoticeEvent;
import com.obbevel.mygold.utils.DensityUtils;
import com.obbevel.mygold.utils.Reporter;
import com.obbevel.mygold.utils.StatusBarUtils;
import com.obbevel.mygold.utils.TimeUtils;
import com.obbevel.mygold.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Map;

/**
 * Base of the app's screens: a main-thread handler, page reporting, the status-bar and full-screen
 * setup a subclass asks for before super.onCreate, and the event-bus registration for the login and
 * server-notice events that screens override.
 */
public class BaseActivity extends AppCompatActivity {
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public boolean created;
    public boolean loginHandled;
    public boolean fullScreen;
    public boolean defaultStatusBar = true;
    /** Content drawn under a transparent status bar; the screen pads its own header. */
    public boolean immersiveStatusBar;
    public boolean topShowing;
    public long pageEnterTime;
    public String referrerPage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        created = true;
        super.onCreate(savedInstanceState);
        pageEnterTime = TimeUtils.now();
        referrerPage = getIntent().getStringExtra("from");
        if (fullScreen) {
            StatusBarUtils.setFullscreen(this, true);
        } else if (immersiveStatusBar) {
            StatusBarUtils.setTransparentStatusBar(this);
        } else if (defaultStatusBar) {
            StatusBarUtils.setStatusBarDark(this, true);
        }
    }

    /** Registers once the subclass's onCreate has bound its views, since sticky events arrive on registering. */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        topShowing = true;
    }

    @Override
    protected void onPause() {
        topShowing = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * True while this screen is resumed, that is shown on top.
     */
    public boolean isTopShowing() {
        return topShowing;
    }

    /**
     * The whole content of a screen that has only its title, and what it was opened with when given.
     */
    public void showTitle(CharSequence title, @Nullable CharSequence detail) {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = DensityUtils.dp2px(16);
        layout.setPadding(padding, padding, padding, padding);
        TextView titleView = new TextView(this);
        titleView.setText(title);
        titleView.setTextSize(20);
        layout.addView(titleView);
        if (!TextUtils.isEmpty(detail)) {
            TextView detailView = new TextView(this);
            detailView.setText(detail);
            layout.addView(detailView);
        }
        setContentView(layout);
        setTitle(title);
    }

    public void report(String event, String page, Map<String, String> extra) {
        Reporter.report(getClass().getName(), referrerPage, pageEnterTime, TimeUtils.now(), event, page, extra);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginEvent event) {
        loginHandled = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabConfigGot(LoginEvent event) {
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onClientMessage(ServerNoticeEvent event) {
    }

    /** Shows a notice the server sent with a reply (a reward paid, for example). */
    public void handleClientMessage(ServerNoticeEvent event) {
        if (!TextUtils.isEmpty(event.message)) {
            ToastUtils.showToast(this, event.message);
        }
    }
}
