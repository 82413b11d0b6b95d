package com.obbevel.mygold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomInitConfig;
import com.obbevel.kdvideo.answer.AnswerVideoFragment;
import com.obbevel.miaokan.R;
import com.obbevel.mygold.ad.ks.KsCustomerConfig;
import com.obbevel.mygold.buy.VipBuyActivity;
import com.obbevel.mygold.chat.service.ChatsServiceBackend;
import com.obbevel.mygold.chat.FriendInfoActivity;
import com.obbevel.mygold.drama.DramaFragmentV4;
import com.obbevel.mygold.duoduo.DMyProfileFragment;
import com.obbevel.mygold.event.ConfigGotEvent;
import com.obbevel.mygold.message.GotoPageMessage;
import com.obbevel.mygold.my.MyProfileVipFragment;
import com.obbevel.mygold.service.AppServer;
import com.obbevel.mygold.service.AppServerBackend;
import com.obbevel.mygold.ui.BaseFragment;
import com.obbevel.mygold.ui.BottomView;
import com.obbevel.mygold.utils.NetworkClients;
import com.tencent.mmkv.MMKV;

import be.CalendarWriterTest;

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
import java.util.HashMap;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The start: the launcher hands on to the tab host, whose bottom tabs come from the server's config; the config's
 * event starts the Kuaishou SDK; a tab click shows its page, the my page's rows and a page action open their
 * screens, the my page's reward-ad row pays its reward, and back returns through the primary pages before it
 * leaves through the exit ad.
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
        // the Application of each test asks for the config once per process and posts its arrival once; each test
        // waits for its own answer (an earlier test's config names its own server in the web tabs' addresses)
        EventBus.getDefault().removeStickyEvent(ConfigGotEvent.class);
        AppServer.setCachedConfig(null);
        for (String once : new String[]{"initCalled", "handled"}) {
            Field field = AppServer.class.getDeclaredField(once);
            field.setAccessible(true);
            field.set(null, false);
        }
        AppServer.initConfig();
    }

    private static String currentType(MainActivityV2 main) {
        return ((BaseFragment) main.currentFragment).getType();
    }

    private static boolean back(MainActivityV2 main) {
        return main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static BottomView tab(MainActivityV2 main, String type) {
        for (BottomView view : main.bottomViews) {
            if (type.equals(((AppServerBackend.Config.ItemV2) view.getTag()).type)) {
                return view;
            }
        }
        throw new AssertionError("no tab " + type);
    }

    /** Clicks the my page's row of that action. */
    private static void row(MyProfileVipFragment my, String action) {
        for (int i = 0; i < my.faqs.size(); i++) {
            if (action.equals(my.faqs.get(i).action)) {
                my.adapter.getOnItemChildClickListener().onItemChildClick(my.adapter, my.binding.recyclerMy, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + action);
    }

    @Test
    public void aGuestsMyPageLogsInOnceAndTheTabBarStays() throws Exception {
        AtomicInteger logins = new AtomicInteger();
        NetworkClients.apiRetrofit = NetworkClients.apiRetrofit.newBuilder().client(NetworkClients.apiClient.newBuilder().addInterceptor(chain -> {
            if (chain.request().url().encodedPath().endsWith("/login-with-device")) {
                logins.incrementAndGet();
            }
            return chain.proceed(chain.request());
        }).build()).build();
        // no storage permission: the start stays a guest
        MainActivityV2 main = open(Robolectric.buildActivity(MainActivityV2.class));
        waitFor(() -> !main.bottomViews.isEmpty());
        List<BottomView> tabs = new ArrayList<>(main.bottomViews);

        // a guest's my page: the rows under a guest header
        tab(main, "my_vip").performClick();
        MyProfileVipFragment my = (MyProfileVipFragment) main.currentFragment;
        waitFor(() -> !my.faqs.isEmpty());
        assertEquals("未登录", my.binding.title.getText().toString());
        assertFalse(AppServer.hasBaseLogged());

        // 我的账号 asks for a login, and a tab that needs a user asks twice in one tap (selectTab, then gotoPage):
        // one device login runs, and the user stays logged in on the my page
        my.adapter.getOnItemChildClickListener().onItemChildClick(my.adapter, my.binding.recyclerMy, 0);
        tab(main, "xianwan").performClick();
        waitFor(() -> my.lr != null && my.lr.title.startsWith("用户"));
        assertEquals(1, logins.get());
        assertTrue(AppServer.hasBaseLogged());

        // the tab list served again (as after the login) leaves the tab bar and the tab chosen as they are
        AtomicReference<ArrayList<AppServerBackend.Config.ItemV2>> served = new AtomicReference<>();
        AppServer.getTabList(served::set);
        waitFor(() -> served.get() != null);
        main.onTabListGot(null, served.get());
        assertEquals(tabs, main.bottomViews);
        assertEquals("my_vip", currentType(main));
        assertTrue(AppServer.hasBaseLogged());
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
        // the mediation creates the Kuaishou init adapter after the config's InitOtherAdSdkEvent; with adb on, only
        // that event starts the SDK
        Settings.Global.putInt(main.getContentResolver(), Settings.Global.ADB_ENABLED, 1);
        KsCustomerConfig.setInitSuccess(false);
        KsCustomerConfig ks = new KsCustomerConfig();
        ks.initializeADN(main, new MediationCustomInitConfig("90009", "ks"), new HashMap<>());
        waitFor(ks::initDone);

        tab(main, "my_vip").performClick();
        assertTrue(main.currentFragment instanceof MyProfileVipFragment);
        assertEquals("my_vip", currentType(main));
        // the my page's buy entry carries the server's action, which opens the purchase page
        MyProfileVipFragment my = (MyProfileVipFragment) main.currentFragment;
        waitFor(() -> my.lr != null);
        my.binding.buttonBackground.performClick();
        assertEquals(VipBuyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // its task rows open their screens, dialogs and the calendar reminder
        for (String[] row : new String[][]{{"walk", WalkActivity.class.getName()}, {"gua", GuaGuaKaActivity.class.getName()},
                {"bindmobile", BindMobileActivity.class.getName()}}) {
            row(my, row[0]);
            assertEquals(row[1], shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        row(my, "idcard");
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.et_input_id_card));
        row(my, "input_invite_code");
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_bind));
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.et_input_id_card));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        CalendarWriterTest.Calendars calendar = Robolectric.buildContentProvider(CalendarWriterTest.Calendars.class).create(CalendarContract.AUTHORITY).get();
        row(my, "calendar");
        assertEquals("已为你添加提醒", ShadowToast.getTextOfLatestToast());
        assertEquals("看剧提醒", calendar.rows.get(1).getAsString(CalendarContract.Events.TITLE));
        // the share row copies its text and opens WeChat
        row(my, "share_wx");
        assertEquals("com.tencent.mm", shadowOf(main).getNextStartedActivity().getComponent().getPackageName());
        assertEquals("我在秒看看短剧领金币，快来和我一起看吧",
                ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());

        // the answer tab shows its video feed; the chat my page tab the chat my page
        MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).encode("KEY_VIDEO_OPEN_BARRAGE", false);
        tab(main, "answer").performClick();
        AnswerVideoFragment answer = (AnswerVideoFragment) main.currentFragment;
        waitFor(() -> answer.videoMainView.hasVideos());
        tab(main, "chatmy").performClick();
        assertTrue(main.currentFragment instanceof DMyProfileFragment);

        // an action no tab answers to opens its screen
        EventBus.getDefault().post(new GotoPageMessage("user", "7", null));
        Intent user = shadowOf(main).getNextStartedActivity();
        assertEquals(FriendInfoActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("7", user.getStringExtra("uid"));

        // the my page's "showAd" row shows a reward ad; closed after its reward, the server pays the row's amount
        int coins = coins();
        row(my, "showAd");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        waitFor(() -> "奖励已到账：50金币".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(coins + 50, coins());

        // back from a primary page returns to the primary page it was opened from
        EventBus.getDefault().post(new GotoPageMessage("profile"));
        EventBus.getDefault().post(new GotoPageMessage("search"));
        assertEquals("search", currentType(main));
        assertTrue(back(main));
        assertEquals("profile", currentType(main));
        // with no page left to return to, back leaves through the exit ad (served code "-100"); with no ad to show,
        // the exit dialog asks
        String table = AppServer.getConfig(main).preLoadAd;
        AppServer.getConfig(main).preLoadAd = "";
        assertTrue(back(main));
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm) != null);
        AppServer.getConfig(main).preLoadAd = table;
        assertTrue(back(main));
        // the config's table ad goes to auction: Kuaishou's full-screen bid (1300) beats the SDK's own (1200) and
        // Kuaishou's interstitial (1100)
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm) == null);
        Dialog ad = ShadowDialog.getLatestDialog();
        ViewGroup box = (ViewGroup) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Ad\nks 9000901", ((TextView) box.getChildAt(0)).getText().toString());
        // closing it would end the process
        ad.setOnDismissListener(null);
        ad.dismiss();
        assertFalse(main.isFinishing());
    }

    private static int coins() throws Exception {
        return Integer.parseInt(NetworkClients.getApiRetrofit().create(ChatsServiceBackend.class).getUserInfo().execute().body().score);
    }
}
