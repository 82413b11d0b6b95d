package com.obbevel.mygold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import androidx.core.content.ContextCompat;

import com.obbevel.mygold.buy.VipBuyActivity;
import com.obbevel.mygold.chat.FriendInfoActivity;
import com.obbevel.mygold.drama.DramaFragmentV4;
import com.obbevel.mygold.message.GotoPageMessage;
import com.obbevel.mygold.my.MyProfileVipFragment;
import com.obbevel.mygold.service.AppServer;
import com.obbevel.mygold.service.AppServerBackend;
import com.obbevel.mygold.ui.BaseFragment;
import com.obbevel.mygold.ui.BottomView;
import com.obbevel.mygold.utils.NetworkClients;
import com.tencent.mmkv.MMKV;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The start: the launcher hands on to the tab host, whose bottom tabs come from the server's config; a tab click
 * shows its page, a page action opens its screen, a reward-ad action pays its reward, and back returns through the
 * primary pages before it warns that the next one closes the app.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends ServerTestBase {
    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MMKV.initialize(context);
        NetworkClients.init(context);
        NetworkClients.apiRetrofit = NetworkClients.apiRetrofit.newBuilder().callbackExecutor(ContextCompat.getMainExecutor(context)).build();
        AppServer.setToken("");
        MainActivityV2.configReady = false;
        // the Application of each test asks for the config, and announces it, once per process; this test waits for
        // its own answer (an earlier tab host may have taken the announcement)
        for (String once : new String[]{"initCalled", "handled"}) {
            Field flag = AppServer.class.getDeclaredField(once);
            flag.setAccessible(true);
            flag.set(null, false);
        }
        AppServer.initConfig();
    }

    private static String currentType(MainActivityV2 main) {
        return ((BaseFragment) main.currentFragment).getType();
    }

    private static boolean back(MainActivityV2 main) {
        return main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void launcherOpensTheTabHostWithTheServersTabsAndRoutesPages() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivityV2.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // with the storage permission, the config's loginWithDevice logs the device in
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // opened through open(), so that the tab host is closed after the test
        MainActivityV2 main = open(Robolectric.buildActivity(MainActivityV2.class, next));
        waitFor(() -> !main.bottomViews.isEmpty());
        assertEquals(AppServer.getConfig(main).tabsV2.size(), main.tabItems.size());
        // the server marks the drama tab as the default
        assertTrue(main.currentFragment instanceof DramaFragmentV4);
        waitFor(AppServer::hasBaseLogged);

        BottomView myTab = null;
        for (BottomView view : main.bottomViews) {
            if ("my_vip".equals(((AppServerBackend.Config.ItemV2) view.getTag()).type)) {
                myTab = view;
            }
        }
        assertNotNull(myTab);
        myTab.performClick();
        assertTrue(main.currentFragment instanceof MyProfileVipFragment);
        assertEquals("my_vip", currentType(main));
        // the my page's buy entry carries the server's action, which opens the purchase page
        MyProfileVipFragment my = (MyProfileVipFragment) main.currentFragment;
        waitFor(() -> my.lr != null);
        my.binding.buttonBackground.performClick();
        assertEquals(VipBuyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // an action no tab answers to opens its screen
        EventBus.getDefault().post(new GotoPageMessage("user", "7", null));
        Intent user = shadowOf(main).getNextStartedActivity();
        assertEquals(FriendInfoActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("7", user.getStringExtra("uid"));

        // "showAd" shows a reward ad; closing it after the reward reaches the host's reward handling
        EventBus.getDefault().post(new GotoPageMessage("showAd", "coins", "reward-main"));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("奖励已到账", ShadowToast.getTextOfLatestToast());

        // back from a primary page returns to the primary page it was opened from
        EventBus.getDefault().post(new GotoPageMessage("profile"));
        EventBus.getDefault().post(new GotoPageMessage("search"));
        assertEquals("search", currentType(main));
        assertTrue(back(main));
        assertEquals("profile", currentType(main));
        // with no page left to return to, back first only warns (a second one would end the process)
        assertTrue(back(main));
        assertFalse(main.isFinishing());
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
    }
}
