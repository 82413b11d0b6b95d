package com.obbevel.mygold.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obbevel.mygold.ServerTestBase;
import com.obbevel.mygold.chat.service.ChatsServiceBackend;
import com.obbevel.mygold.event.LogoutEvent;
import com.obbevel.mygold.utils.NetworkClients;
import com.tencent.mmkv.MMKV;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The app's own client (NetworkClients, AppServer) against the server replacement started in-process: the config
 * bootstrap, a device login whose token the next request carries, the encrypted Session cookie that identifies the
 * device, and a 401 that logs out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppServerClientTest extends ServerTestBase {
    private final List<LogoutEvent> logouts = new ArrayList<>();

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        MMKV.initialize(context);
        NetworkClients.init(context);
        AppServer.setToken("");
        // the Application of each test starts the config once per process; each test here asks for it itself
        AppServer.initCalled = false;
    }

    @Subscribe
    public void onLogout(LogoutEvent event) {
        logouts.add(event);
    }

    private static UsersServiceBackend.LoginResponse login() throws InterruptedException {
        AtomicReference<UsersServiceBackend.LoginResponse> result = new AtomicReference<>();
        AppServer.loginWithDevice(result::set);
        waitFor(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void initConfigCachesTheServedTabs() throws Exception {
        AppServer.initConfig();
        // the config is kept in MMKV as the last step of its reply
        waitFor(() -> MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).getString("appConfig27com.obbevel.miaokan", "").contains("storyV2"));
        List<String> types = new ArrayList<>();
        for (AppServerBackend.Config.ItemV2 item : AppServer.getCachedConfig().tabsV2)
            types.add(item.type);
        assertTrue(types.contains("dramaFeedV4") && types.contains("storyV2") && types.contains("contacts"));
        assertEquals("", AppServer.getUid());
    }

    @Test
    public void deviceLoginTokenIsCarriedByTheNextRequest() throws Exception {
        List<String> waited = new ArrayList<>();
        new AppServer().waitLoginThen(() -> waited.add(AppServer.getToken()));
        assertTrue(waited.isEmpty());
        UsersServiceBackend.LoginResponse res = login();
        assertEquals(List.of(res.token), waited);
        assertEquals(res.token, AppServer.getToken());
        assertTrue(AppServer.hasBaseLogged());
        ChatsServiceBackend.GetUserInfoRes info = NetworkClients.getApiRetrofit().create(ChatsServiceBackend.class)
                .getUserInfo().execute().body();
        assertNotNull(info);
        // the token alone names the user (the start-up config reply may still reset the stored uid)
        assertEquals(res.uid, info.uid);
    }

    @Test
    public void sessionCookieNamesTheSameDeviceAgain() throws Exception {
        String first = login().uid;
        String token = AppServer.getToken();
        AppServer.setToken("");
        UsersServiceBackend.LoginResponse again = login();
        assertEquals(first, again.uid);
        assertNotEquals(token, again.token);
    }

    @Test
    public void unknownTokenLogsOut() throws Exception {
        EventBus.getDefault().register(this);
        try {
            AppServer.setToken("stale-token");
            retrofit2.Response<ChatsServiceBackend.GetUserInfoRes> res = NetworkClients.getApiRetrofit()
                    .create(ChatsServiceBackend.class).getUserInfo().execute();
            assertEquals(401, res.code());
            assertFalse(AppServer.hasBaseLogged());
            waitFor(() -> logouts.size() == 1);
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
