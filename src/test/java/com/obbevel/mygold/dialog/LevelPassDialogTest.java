/*
 * Shows LevelPassDialog through XPopup in a plain Activity and drives both its paths with
 * Robolectric's looper clock. The show helper builds a response with a 3-second countdown and
 * wires a counter as the click action. The first popup is confirmed by hand and must act once,
 * close, and not act again when its countdown would have ended. The second popup is left alone and
 * must act once on its own after the countdown.
 */
package com.obbevel.mygold.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.lxj.xpopup.XPopup;
import com.obbevel.miaokan.R;
import com.obbevel.mygold.chat.service.ChatsServiceBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The level-pass popup shown from an activity: its confirm button runs the action once and closes it, and a
 * countdown left to run out runs the action in the user's place.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelPassDialogTest {
    /**
     * Fills only the fields the popup shows, with a 3-second countdown, makes the counter the
     * click action, and idles the looper so the popup is showing and laid out on return.
     */
    private static LevelPassDialog show(Activity activity, AtomicInteger actions) {
        ChatsServiceBackend.GetRedpacketRes res = new ChatsServiceBackend.GetRedpacketRes();
        res.title = "恭喜通关";
        res.rmb = "0.30";
        res.button = "自动提现";
        res.countDown = 3;
        LevelPassDialog dialog = new LevelPassDialog(activity, res);
        dialog.setOnClick(v -> actions.incrementAndGet());
        new XPopup.Builder(activity).asCustom(dialog).show();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void confirmActsOnceAndTheCountdownActsWhenLeftAlone() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger actions = new AtomicInteger();
        LevelPassDialog dialog = show(activity, actions);
        assertTrue(dialog.isShow());
        assertEquals("0.30", ((TextView) dialog.findViewById(R.id.tv_amount)).getText().toString());
        assertEquals("自动提现", ((TextView) dialog.findViewById(R.id.tv_button_text)).getText().toString());
        // The badge starts at the countdown's value, 3.
        assertEquals("3", ((TextView) dialog.findViewById(R.id.badge_number)).getText().toString());

        dialog.findViewById(R.id.btn_auto_payment).performClick();
        assertEquals(1, actions.get());
        assertFalse(dialog.isShow());
        // the countdown still runs out, but the user has already chosen
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, actions.get());

        AtomicInteger autoActions = new AtomicInteger();
        LevelPassDialog left = show(activity, autoActions);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, autoActions.get());
        // After 2 of the 3 seconds the badge reads 3 - 2 = 1 and nothing has fired yet.
        assertEquals("1", ((TextView) left.findViewById(R.id.badge_number)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two more seconds make 4, past the countdown, so the action ran exactly once without a
        // click and the popup closed.
        assertEquals(1, autoActions.get());
        assertFalse(left.isShow());
    }
}
