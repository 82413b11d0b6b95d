package com.obbevel.mygold.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.obbevel.mygold.MainActivityV2;
import com.obbevel.mygold.ServerTestBase;
import com.obbevel.mygold.utils.NetworkClients;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * The notice service: on start it shows its own notification, asks the server for notices and shows the user's
 * unclaimed red packet, whose tap opens the tab host with the notice's action; a packet is announced once.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatServiceTest extends ServerTestBase {
    @Test
    public void startShowsTheUsersUnclaimedPacketOnce() throws Exception {
        deviceLogin();
        // the server hands the user a packet, which stays unclaimed
        assertNotNull(NetworkClients.getApiRetrofit().create(com.obbevel.mygold.chat.service.ChatsServiceBackend.class).onDramaStartXML().execute().body());

        // a device has been up longer than the service's 30 s between unforced loads
        ShadowSystemClock.advanceBy(Duration.ofSeconds(31));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        ChatService service = Robolectric.buildService(ChatService.class).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(manager).getNotification(2));
        RedpackDialogTest.waitFor(() -> shadowOf(manager).getNotification(1) != null);

        Notification packet = shadowOf(manager).getNotification(1);
        Intent open = shadowOf(packet.contentIntent).getSavedIntent();
        assertEquals(MainActivityV2.class.getName(), open.getComponent().getClassName());
        assertEquals("chat", open.getStringExtra("action"));

        // the next forced load brings the main notice again but announces no packet twice
        manager.cancelAll();
        ChatService.refreshNotices(service, true);
        RedpackDialogTest.waitFor(() -> shadowOf(manager).getNotification(2) != null);
        assertNull(shadowOf(manager).getNotification(1));
    }
}
