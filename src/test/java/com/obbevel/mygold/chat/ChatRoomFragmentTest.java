package com.obbevel.mygold.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.obbevel.miaokan.R;
import com.obbevel.mygold.ServerTestBase;
import com.obbevel.mygold.chat.service.ChatsServiceBackend;
import com.obbevel.mygold.service.AppServer;
import com.obbevel.mygold.service.UsersServiceBackend;
import com.obbevel.mygold.utils.NetworkClients;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * The room of the chat tab: its sign-in message opens the sign-in dialog with the day's reward, its button signs
 * in on the server (coins for day 1), and a second sign-in the same day is refused and marked on the message.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomFragmentTest extends ServerTestBase {
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static int coins() throws Exception {
        return Integer.parseInt(NetworkClients.getApiRetrofit().create(ChatsServiceBackend.class).getUserInfo().execute().body().score);
    }

    @Test
    public void signInOncePerDay() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MMKV.initialize(context);
        NetworkClients.init(context);
        AtomicReference<UsersServiceBackend.LoginResponse> login = new AtomicReference<>();
        AppServer.loginWithDevice(login::set);
        waitFor(() -> login.get() != null);
        int before = coins();

        AppCompatActivity activity = Robolectric.buildActivity(ChatRoomActivity.class).setup().get();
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
        assertEquals("+10金币", ((TextView) dialog.findViewById(R.id.amount)).getText().toString());
        dialog.findViewById(R.id.button).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("签到成功"));
        assertEquals(before + 10, coins());

        ChatsServiceBackend.Message again = signIn;
        fragment.onMessageClick(again);
        waitFor(() -> again.error == 1);
        assertEquals(before + 10, coins());
    }
}
