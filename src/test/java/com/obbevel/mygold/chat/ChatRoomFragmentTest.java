/*
 * Tests ChatRoomFragment against the in-process server: which room each tab type or chat intent
 * shows, the VIP room's refusal, a guest's room filling after a login, the red-packet flow with
 * its feed ad, and the daily sign-in. Rooms are hosted in pages opened through open(), so
 * closePages destroys them after each test. A waitFor of its own hides the base class's version
 * for these tests.
 */
package com.obbevel.mygold.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.obbevel.miaokan.R;
import com.obbevel.mygold.ServerTestBase;
import com.obbevel.mygold.chat.service.ChatsServiceBackend;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.obbevel.mygold.service.AppServer;
import com.obbevel.mygold.service.AppServerBackend;
import com.obbevel.mygold.utils.NetworkClients;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/**
 * The room of the chat tab: its sign-in message opens the sign-in dialog with the day's reward, its button signs
 * in on the server (coins for day 1), and a second sign-in the same day is refused and marked on the message.
 * Each tab and one-to-one chat shows its own room (the VIP tab's refuses a non-member; a guest's loads on a login);
 * a tap opens the red-packet tab's packet, whose dialogs show the room's feed ad.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomFragmentTest extends ServerTestBase {
    /**
     * Unlike the base version, which only runs tasks that are due, idleFor advances the looper's
     * clock 10 ms a round, so work posted with a delay also runs; 2000 rounds move the clock 20 s.
     */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static int coins() throws Exception {
        // The user's score from the server's user info, parsed as an int; a null body or a
        // non-numeric score throws.
        return Integer.parseInt(NetworkClients.getApiRetrofit().create(ChatsServiceBackend.class).getUserInfo().execute().body().score);
    }

    /** A room as MainActivityV2 shows a tab: added under its tab type. */
    private ChatRoomFragment add(String type) {
        // Opened through open() so that it is destroyed after the test; commitNow attaches the
        // fragment, tagged with the tab type, before returning.
        AppCompatActivity activity = open(Robolectric.buildActivity(AppCompatActivity.class));
        ChatRoomFragment fragment = new ChatRoomFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, type).commitNow();
        return fragment;
    }

    /** The tab's room once its messages are in. */
    private ChatRoomFragment tab(String type) throws Exception {
        ChatRoomFragment fragment = add(type);
        // A room counts as ready once its adapter holds at least one message.
        waitFor(() -> !fragment.adapter.getData().isEmpty());
        return fragment;
    }

    private static String title(ChatRoomFragment room) {
        return ((TextView) room.rootView.findViewById(R.id.title)).getText().toString();
    }

    private static View shown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The content view of the latest dialog while it is showing, else null, so waits can test
        // its class with instanceof.
        return dialog == null || !dialog.isShowing() ? null : ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void eachTabAndChatShowsItsOwnRoom() throws Exception {
        deviceLogin();
        assertEquals("看剧交流群", title(tab("roomTab")));

        // a friend's chat, as the contacts' chat button opens it
        AppCompatActivity activity = open(Robolectric.buildActivity(ChatRoomActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatRoomActivity.class).putExtra("type", "user").putExtra("id", "502")));
        ChatRoomFragment friend = (ChatRoomFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        waitFor(() -> !friend.adapter.getData().isEmpty());
        assertEquals("阿青", title(friend));
        assertEquals("阿青", friend.adapter.getData().get(0).name);
        assertEquals("今天做了红烧肉，下次请你尝尝", friend.adapter.getData().get(0).text);
    }

    @Test
    public void theVipRoomRefusesANonMemberAndListsNoPacket() throws Exception {
        deviceLogin();
        ChatRoomFragment vip = add("vipRoom");
        waitFor(() -> "开通会员后可加入".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(vip.adapter.getData().isEmpty());
    }

    @Test
    public void aGuestsRoomListsItsMessagesOnceTheUserLogsIn() throws Exception {
        MMKV.initialize(RuntimeEnvironment.getApplication());
        NetworkClients.init(RuntimeEnvironment.getApplication());
        // With an empty token the room's first load ends in the network-error toast. The later
        // login must then fill the same room without it being added again.
        AppServer.setToken("");
        ChatRoomFragment room = add("roomTab");
        waitFor(() -> "网络异常，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        deviceLogin();
        waitFor(() -> !room.adapter.getData().isEmpty());
    }

    @Test
    public void aTapOpensTheTabsPacketAndBothDialogsShowTheFeedAd() throws Exception {
        deviceLogin();
        // The feed ad needs the server's config cached and the ad SDK initialised; the SDK is
        // started only when not ready, and the test then waits for init success.
        AppServer.setCachedConfig(NetworkClients.getApiRetrofit().create(AppServerBackend.class).getConfig().execute().body());
        if (!TTAdSdk.isSdkReady()) {
            TTAdSdk.init(RuntimeEnvironment.getApplication(), new TTAdConfig.Builder().appId("test").build());
            TTAdSdk.start(null);
        }
        waitFor(TTAdSdk::isInitSuccess);
        ChatRoomFragment room = tab("roomTab");
        // Message 1 of the tab must be a red packet, and the test waits for the loader's cached ad
        // before tapping it.
        ChatsServiceBackend.Message packet = room.adapter.getData().get(1);
        assertEquals("redpacket", packet.type);
        waitFor(room.adLoader::hasCachedAd);
        // Money is compared in hundredths, rounded from the float text, so 1.5 becomes 150 and
        // float error cannot break the equality.
        int before = Math.round(Float.parseFloat(NetworkClients.getApiRetrofit().create(ChatsServiceBackend.class).getUserInfo().execute().body().money) * 100);

        room.onMessageClick(packet);
        waitFor(() -> shown() instanceof RedpackDialog.RedpacketNewView);
        assertEquals(View.VISIBLE, shown().findViewById(R.id.open_red_packet).getVisibility());
        assertEquals(View.GONE, shown().findViewById(R.id.dragable_area).getVisibility());
        assertEquals(1, ((ViewGroup) shown().findViewById(R.id.ad_container)).getChildCount());
        shown().findViewById(R.id.open_red_packet).performClick();

        // the opened dialog shows the same ad and, once the packet's answer is in, the amount; the spinner has gone
        waitFor(() -> shown() instanceof RedPacketOpenedDialog && ((TextView) shown().findViewById(R.id.reward)).length() > 0);
        assertEquals(1, ((ViewGroup) shown().findViewById(R.id.ad_container)).getChildCount());
        // The reward shown, in hundredths, must equal the rise in the server's money: for example,
        // 1.23 shown means before plus 123.
        int fen = Math.round(Float.parseFloat(((TextView) shown().findViewById(R.id.reward)).getText().toString()) * 100);
        assertEquals(before + fen, Math.round(Float.parseFloat(NetworkClients.getApiRetrofit().create(ChatsServiceBackend.class).getUserInfo().execute().body().money) * 100));
        // No loading dialog is left once the amount is shown.
        assertNull(LoadingDialogs.loading);
        // Back on the opened dialog must close it and leave no dialog showing.
        ShadowDialog.getLatestDialog().onBackPressed();
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            assertFalse(dialog.isShowing());
        // the room then shows its packets as they stand: a new one in place of the claimed one
        waitFor(() -> !packet.param0.equals(room.adapter.getData().get(1).param0));
    }

    @Test
    public void signInOncePerDay() throws Exception {
        deviceLogin();
        int before = coins();

        // ChatRoomActivity without extras shows a room holding a signin message; the loop keeps
        // the last such message.
        AppCompatActivity activity = open(Robolectric.buildActivity(ChatRoomActivity.class));
        ChatRoomFragment fragment = (ChatRoomFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        waitFor(() -> fragment.adapter.getData().size() > 0);
        ChatsServiceBackend.Message signIn = null;
        for (ChatsServiceBackend.Message m : fragment.adapter.getData())
            if ("signin".equals(m.type))
                signIn = m;
        assertNotNull(signIn);

        fragment.onMessageClick(signIn);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.amount) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog offers day 1's 10 coins, and its button raises the server score by exactly
        // 10.
        assertEquals("+10金币", ((TextView) dialog.findViewById(R.id.amount)).getText().toString());
        dialog.findViewById(R.id.button).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("签到成功"));
        assertEquals(before + 10, coins());

        ChatsServiceBackend.Message again = signIn;
        // A second tap the same day is refused: the message's error becomes 1 and the score stays
        // at before plus 10.
        fragment.onMessageClick(again);
        waitFor(() -> again.error == 1);
        assertEquals(before + 10, coins());
    }
}
