package com.obbevel.mygold.ui;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.obbevel.mygold.event.LoginEvent;
import com.obbevel.mygold.utils.Reporter;
import com.obbevel.mygold.utils.TimeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Map;

/**
 * Base of the tab pages that MainActivityV2 hosts. The host gives each page its type and params,
 * keeps its saved state on the back stack, and is told when the page closes. The page registers
 * itself on the event bus for its whole life, and gets one visibility callback set: first visible,
 * visible again, visible / shown, invisible / hidden.
 */
public class BaseFragment extends Fragment {

    /**
     * The host's side: a page that closes asks the host to go back.
     */
    public interface Callbacks {
        void onClose(BaseFragment fragment);
    }

    /**
     * What a page keeps on the host's back stack; the host hands param0..param2 back through
     * onParamsChanged when it returns to the page.
     */
    public static class FragmentState {
        public Object param0;
        public Object param1;
        public Object param2;
    }

    public String type;
    public Callbacks host;
    public long pageEnterTime = TimeUtils.now();
    public String referrerPage;
    public boolean visible;
    public boolean everVisible;

    public void attachHost(Callbacks host) {
        this.host = host;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The state the host keeps for this page when another page replaces it; null keeps nothing.
     */
    public FragmentState saveState() {
        return null;
    }

    public void onParamsChanged(Object param0, Object param1, Object param2) {
    }

    public void goBack() {
        if (host != null) {
            host.onClose(this);
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public void report(String event, String page, Map<String, String> extra) {
        Reporter.report(getClass().getName(), referrerPage, pageEnterTime, TimeUtils.now(), event, page, extra);
    }

    public void reportEvent(String event, String page, Map<String, String> extra) {
        report(event, page, extra);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            setVisible(true);
            onResumeShowAd();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        setVisible(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        setVisible(!hidden && isResumed());
    }

    private void setVisible(boolean nowVisible) {
        if (nowVisible == visible) {
            return;
        }
        visible = nowVisible;
        if (nowVisible) {
            if (everVisible) {
                onVisibleExceptFirst();
            } else {
                everVisible = true;
                onFirstVisible();
            }
            onVisible();
            onShow();
        } else {
            onInvisible();
            onHide();
        }
    }

    public void onFirstVisible() {
    }

    public void onVisibleExceptFirst() {
    }

    public void onVisible() {
    }

    public void onInvisible() {
    }

    public void onShow() {
    }

    public void onHide() {
    }

    /** Pages that reload their data override this (MyProfileVipFragment). */
    public void onRefresh() {
    }

    /**
     * Called on each resume while the page is shown.
     */
    public void onResumeShowAd() {
    }

    public void addChildFragment(@NonNull Fragment fragment, int containerId) {
        if (!fragment.isAdded()) {
            getChildFragmentManager().beginTransaction().add(containerId, fragment).commitNowAllowingStateLoss();
        }
    }

    public void removeChildFragment(@Nullable Fragment fragment) {
        if (fragment != null && fragment.isAdded()) {
            getChildFragmentManager().beginTransaction().remove(fragment).commitNowAllowingStateLoss();
        }
    }

    public void pauseChildFragment(@Nullable Fragment fragment) {
        if (fragment != null && fragment.isAdded()) {
            getChildFragmentManager().beginTransaction().setMaxLifecycle(fragment, Lifecycle.State.STARTED).commitNowAllowingStateLoss();
        }
    }

    public void resumeChildFragment(@Nullable Fragment fragment) {
        if (fragment != null && fragment.isAdded()) {
            getChildFragmentManager().beginTransaction().setMaxLifecycle(fragment, Lifecycle.State.RESUMED).commitNowAllowingStateLoss();
        }
    }
}
