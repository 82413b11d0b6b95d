/*
 * One Robolectric test logs in by device, adds MyProfileVipFragment and waits for its FAQ rows
 * from the server. It picks the row whose action is "contact" and fires that row's child-click
 * through the adapter's listener. It then checks that DialogHelper's popup shows the row's answer
 * and that the confirm button closes it and clears hasShown. find searches the popup's view tree
 * for a visible TextView with a given text.
 */
package com.obbevel.mygold.my;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.obbevel.mygold.ServerTestBase;
import com.obbevel.mygold.service.AppServer;
import com.obbevel.mygold.service.UsersServiceBackend;
import com.obbevel.mygold.utils.DialogHelper;
import com.obbevel.mygold.utils.NetworkClients;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The "my" page with the VIP header: its rows come from the server, and a "contact" row shows its answer in
 * DialogHelper's confirm-only popup, counted as shown until it is closed.
 */
@RunWith(RobolectricTestRunner.class)
public class MyProfileVipFragmentTest extends ServerTestBase {
    /**
     * Depth-first search that returns the first TextView whose text equals the given string and
     * which is shown, or null if there is none. The isShown check skips hidden views that carry
     * the same text.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void contactRowShowsItsAnswerInTheConfirmPopup() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MMKV.initialize(context);
        NetworkClients.init(context);
        // Callbacks run on the main executor, so server replies update the fragment on the main
        // thread.
        NetworkClients.apiRetrofit = NetworkClients.apiRetrofit.newBuilder().callbackExecutor(ContextCompat.getMainExecutor(context)).build();
        AppServer.setToken("");
        AppServer.loginWithDevice(r -> {
        });
        waitFor(() -> !AppServer.getToken().isEmpty());

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MyProfileVipFragment fragment = new MyProfileVipFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The FAQ rows arrive from the server after the fragment is attached.
        waitFor(() -> !fragment.faqs.isEmpty());

        // The last row whose action is "contact" wins. With no such row, row stays -1 and the
        // lookup below fails the test.
        int row = -1;
        for (int i = 0; i < fragment.faqs.size(); i++) {
            if ("contact".equals(fragment.faqs.get(i).action)) {
                row = i;
            }
        }
        UsersServiceBackend.Faq contact = fragment.faqs.get(row);
        // Calling the adapter's child-click listener with the row index acts like a tap on that
        // row, without needing the row's view.
        fragment.adapter.getOnItemChildClickListener().onItemChildClick(fragment.adapter, fragment.binding.recyclerMy, row);
        // Idling the looper lets the popup open before it is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertTrue(DialogHelper.hasShown(activity));
        View content = popup.getWindow().getDecorView();
        assertNotNull(find(content, contact.answer));
        TextView confirm = find(content, "确定");

        // After the confirm click the popup is closed and DialogHelper no longer counts it as
        // shown.
        confirm.performClick();
        assertFalse(popup.isShowing());
        assertFalse(DialogHelper.hasShown(activity));
    }
}
