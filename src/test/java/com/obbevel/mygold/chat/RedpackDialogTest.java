/*
 * Opens a server-issued red packet through RedpackDialog in a plain Activity and checks both the
 * dialog and the server. Each test logs in by device first, then fetches a packet, waits for the
 * new-packet view and clicks its open button. Results reach the shared callback, which records
 * each open result code in order in results; the tests assert on that list and on the balance read
 * back in fen. The second test stops the server between showing and opening to check the failed
 * attempt leaves the dialog usable.
 */
package com.obbevel.mygold.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbevel.miaokan.R;
import com.obbevel.mygold.ServerTestBase;
import com.obbevel.mygold.chat.service.ChatsServiceBackend;
import com.obbevel.mygold.utils.NetworkClients;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * A red packet handed out by the server, opened through its dialog: the claim reaches the server once, the opened
 * dialog shows what it gave, and the balance grows by that much and no more when the packet is opened again.
 */
@RunWith(RobolectricTestRunner.class)
public class RedpackDialogTest extends ServerTestBase {
    /**
     * Codes passed to onOpenResult, in call order. JUnit makes a new instance per test, so each
     * test starts with an empty list.
     */
    private final List<Integer> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        deviceLogin();
    }

    /**
     * Same polling as in the other tests: up to 2000 rounds of 10 ms looper time plus 10 ms real
     * sleep, then the assert fails if the condition still does not hold.
     */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static ChatsServiceBackend api() {
        return NetworkClients.getApiRetrofit().create(ChatsServiceBackend.class);
    }

    /**
     * money is a decimal yuan string; multiplying by 100 and rounding gives whole fen and drops
     * float error, e.g. "0.30" parses a little above 0.3, times 100 is about 30.0000012, which
     * rounds to 30.
     */
    private static int balanceFen() throws Exception {
        return Math.round(Float.parseFloat(api().getUserInfo().execute().body().money) * 100);
    }

    /**
     * Returns the content view of the latest dialog, or null when there is none or it is no longer
     * showing; tests check its class to tell which stage is up.
     */
    private static View shown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Only open results are recorded; the ad and close callbacks are left empty.
     */
    private final RedpackDialog.RedpacketCallback callback = new RedpackDialog.RedpacketCallback() {
        @Override
        public void onOpenResult(int code, String message) {
            results.add(code);
        }

        @Override
        public void onAdShow() {
        }

        @Override
        public void onClose() {
        }
    };

    @Test
    public void openingClaimsOnceAndTheBalanceGrows() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChatsServiceBackend.GetRedpacketRes packet = api().onDramaStartXML().execute().body();
        assertNotNull(packet);
        int before = balanceFen();

        RedpackDialog.fetchRedpacket(activity, packet.id, callback, null);
        waitFor(() -> shown() instanceof RedpackDialog.RedpacketNewView);
        shown().findViewById(R.id.open_red_packet).performClick();
        // The reward text may be filled after the opened dialog appears, so both are waited for
        // together.
        waitFor(() -> shown() instanceof RedPacketOpenedDialog
                && packet.rmb.equals(((TextView) shown().findViewById(R.id.reward)).getText().toString()));
        assertEquals(List.of(0), results);
        int fen = Math.round(Float.parseFloat(packet.rmb) * 100);
        // The balance must grow by exactly the packet's amount, converted to fen the same way as
        // balanceFen.
        assertEquals(before + fen, balanceFen());

        // the same packet again: the dialog reports it as already opened and the server pays nothing
        ((RedPacketOpenedDialog) shown()).dismiss();
        // A second fetch of the same id must report a result code at once, before any click,
        // making results two long.
        RedpackDialog.fetchRedpacket(activity, packet.id, callback, null);
        waitFor(() -> results.size() == 2);
        assertEquals(1, (int) results.get(1));
        shown().findViewById(R.id.open_red_packet).performClick();
        waitFor(() -> results.size() == 3);
        assertEquals(2, (int) results.get(2));
        // The balance is unchanged from the first open, so neither the second fetch nor the second
        // click paid anything.
        assertEquals(before + fen, balanceFen());
    }

    @Test
    public void anOpenThatFailsLeavesTheClaimForAnotherTry() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChatsServiceBackend.GetRedpacketRes packet = api().onDramaStartXML().execute().body();
        RedpackDialog.fetchRedpacket(activity, packet.id, callback, null);
        waitFor(() -> shown() instanceof RedpackDialog.RedpacketNewView);
        View open = shown().findViewById(R.id.open_red_packet);

        // the network is down while the packet is opened
        server.stop();
        open.performClick();
        waitFor(() -> "网络异常，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        // The open button stays visible after the failed request, so the user can press it again.
        assertEquals(View.VISIBLE, open.getVisibility());

        // The server restarts on the port of api.baseUrl, the address the API client is built for,
        // so the retry reaches it.
        server.start(URI.create(System.getProperty("api.baseUrl")).getPort());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        open.performClick();
        waitFor(() -> shown() instanceof RedPacketOpenedDialog);
        // Only the successful retry appears in results; the failed attempt added no code.
        assertEquals(List.of(0), results);
    }
}
