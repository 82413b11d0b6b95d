/*
 * Hosts a ContactsFragment in a bare FragmentActivity against the test server after a device
 * login, and waits on the fragment's own list rather than on any callback. The test follows an
 * account so the friends call has items, then waits until the list holds at least that many and
 * starts with a Friend. It switches to rooms and presses the first room's button, then reloads,
 * and reads that row's button label after each step. Both helpers are static: waitFor pumps the
 * main looper until a condition holds, and buttonText forces a layout so row views exist.
 */
package com.obbevel.mygold.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.obbevel.miaokan.R;
import com.obbevel.mygold.ServerTestBase;
import com.obbevel.mygold.chat.service.ChatsServiceBackend;
import com.obbevel.mygold.utils.NetworkClients;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/**
 * The contacts tab against the server: it lists the served friends, then the rooms; joining a room from its row
 * reaches the server, and the room's row offers the chat once the list is loaded again.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsFragmentTest extends ServerTestBase {
    /**
     * Polls up to 2000 times. Each pass advances the main looper by 10 ms of fake time and sleeps
     * 10 ms of real time so network threads can answer, which comes to roughly 20 s of wall time
     * at most. The closing assert fails the test if the condition never held.
     */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * RecyclerView only creates row views during layout, so the list is measured and laid out at
     * 1080x1920 first; findViewByPosition gives null for a row that was not laid out, and the
     * chained call would then throw.
     */
    private static String buttonText(RecyclerView list, int row) {
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return ((TextView) list.getLayoutManager().findViewByPosition(row).findViewById(R.id.button)).getText().toString();
    }

    @Test
    public void listsFriendsAndRoomsAndJoinsARoom() throws Exception {
        deviceLogin();
        // a friend is someone the user follows
        NetworkClients.getApiRetrofit().create(com.obbevel.mygold.service.UgcVideoServiceBackend.class).follow("501", "", "", 0).execute();
        // The server's own friend count, read with a page size of 10, is the lower bound the
        // adapter must reach.
        int friends = NetworkClients.getApiRetrofit().create(ChatsServiceBackend.class).getFriends("", 0, 10).execute().body().items.size();

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ContactsFragment fragment = new ContactsFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        // The friends > 0 check makes sure the follow produced a friend, so an empty list cannot
        // satisfy the wait.
        waitFor(() -> list.getAdapter().getItemCount() >= friends && friends > 0);
        assertTrue(((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(0) instanceof ChatsServiceBackend.Friend);

        fragment.getView().findViewById(R.id.groups).performClick();
        // The adapter is read after the click, so it is whatever adapter the list holds once it
        // shows rooms.
        com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter = (com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter();
        waitFor(() -> !adapter.getData().isEmpty() && adapter.getData().get(0) instanceof ChatsServiceBackend.RoomItem);
        ChatsServiceBackend.RoomItem room = (ChatsServiceBackend.RoomItem) adapter.getData().get(0);
        assertEquals("加入群", buttonText(list, 0));

        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.button).performClick();
        // Polls the RoomItem captured before the click, so this passes only if the fragment
        // updates status on that same object.
        waitFor(() -> room.status == 2);
        assertEquals("已申请", buttonText(list, 0));

        fragment.refresh();
        // After refresh the first item is read anew, and status 0 is the state whose row shows the
        // chat label.
        waitFor(() -> adapter.getData().size() > 0 && ((ChatsServiceBackend.RoomItem) adapter.getData().get(0)).status == 0);
        assertEquals("开始聊天", buttonText(list, 0));
    }
}
