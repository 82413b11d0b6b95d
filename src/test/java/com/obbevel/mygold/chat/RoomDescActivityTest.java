/*
 * Runs the owner's description edit end to end against the test server. Setup initialises MMKV and
 * the network client, routes Retrofit callbacks to the main thread and waits for a device login.
 * Joining room r1 first makes this user its owner. The settings page is opened for r1, its
 * description line is clicked, and the started intent is used to build RoomDescActivity. The test
 * waits for the server's text, edits it, presses back and picks the first option. It then checks
 * that the page finished with result 2 and that a forced room fetch returns the new text.
 */
package com.obbevel.mygold.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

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
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The room description from the room settings page: the owner edits it, leaves with back, picks "保存修改" in the
 * options DialogHelper shows, and the server keeps the new text.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomDescActivityTest extends ServerTestBase {
    @Test
    public void ownerSavesTheEditedDescriptionThroughTheBackOptions() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MMKV.initialize(context);
        NetworkClients.init(context);
        // Answers are delivered through the main executor, so they run only when waitFor pumps the
        // main looper.
        NetworkClients.apiRetrofit = NetworkClients.apiRetrofit.newBuilder().callbackExecutor(ContextCompat.getMainExecutor(context)).build();
        AppServer.setToken("");
        AtomicReference<UsersServiceBackend.LoginResponse> login = new AtomicReference<>();
        AppServer.loginWithDevice(login::set);
        // The login callback sets the reference; the API calls below need that login first.
        waitFor(() -> login.get() != null);
        ChatsServiceBackend api = NetworkClients.getApiRetrofit().create(ChatsServiceBackend.class);
        ChatsServiceBackend.RequestRoomReq join = new ChatsServiceBackend.RequestRoomReq();
        join.roomType = "group";
        join.roomId = "r1";
        // the first member of a room owns it
        assertEquals(0, api.joinRoom(join).execute().body().error);

        Intent settings = new Intent(context, RoomSettingActivity.class).putExtra("type", "group").putExtra("id", "r1");
        RoomSettingActivity settingsPage = open(Robolectric.buildActivity(RoomSettingActivity.class, settings));
        // Assumes the page's content root holds a ViewGroup whose direct children are all
        // TextViews; the line whose text is "群介绍" is the one clicked.
        android.view.ViewGroup lines = (android.view.ViewGroup) ((android.view.ViewGroup) settingsPage.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < lines.getChildCount(); i++) {
            if ("群介绍".equals(((android.widget.TextView) lines.getChildAt(i)).getText().toString())) {
                lines.getChildAt(i).performClick();
            }
        }
        // Robolectric records the intent the click started without launching it, so it is read
        // from the shadow and used to build the next page.
        Intent started = shadowOf(settingsPage).getNextStartedActivity();
        RoomDescActivity page = open(Robolectric.buildActivity(RoomDescActivity.class, started));
        EditText desc = page.findViewById(R.id.desc);
        // Waits for the server's current description to load before editing, so the load cannot
        // overwrite the typed text.
        waitFor(() -> "一起聊剧情".equals(desc.getText().toString()));
        // The save button becoming visible shows the page treats this user as owner.
        waitFor(() -> page.findViewById(R.id.save).getVisibility() == View.VISIBLE);

        desc.setText("周末一起追剧");
        page.findViewById(R.id.back_btn).performClick();
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(options.isShowing());
        // Item 0 of the back options is "保存修改", the save choice.
        shadowOf(options).clickOnItem(0);
        waitFor(page::isFinishing);
        assertEquals(2, shadowOf(page).getResultCode());
        // true forces a fresh fetch, so the text read is what the server stored.
        assertEquals("周末一起追剧", api.getRoomInfo("group", "r1", true).execute().body().desc);
    }
}
