/*
 * Drives the scratch-card page against the in-process server: after a device login the page loads
 * a card, and each test reveals both scratch areas by calling their reveal listeners, then waits
 * for the win dialog. The first test checks the grid and amount shown, that revealing only the
 * card area opens no win dialog, and that the prize reaches the user's score on the server. The
 * second reveals both areas before the page is started and still expects the dialog.
 */
package com.obbevel.mygold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.obbevel.miaokan.R;
import com.obbevel.mygold.chat.service.ChatsServiceBackend;
import com.obbevel.mygold.ui.ScratchImageView;
import com.obbevel.mygold.utils.NetworkClients;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


/** "gua": the dealt card's winning icons fill the grid, and scratching both parts draws the card's prize into the coins. */
@RunWith(RobolectricTestRunner.class)
public class GuaGuaKaActivityTest extends ServerTestBase {
    /**
     * Gives the latest dialog's title, or an empty string when no dialog has been shown or it has
     * no title view, so callers can compare with equals without null checks.
     */
    private static String winTitle() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView title = d == null ? null : d.findViewById(R.id.dlg_welcome_scratcher_flow_title);
        return title == null ? "" : title.getText().toString();
    }

    @Test
    public void scratchingBothPartsDrawsTheCardsPrize() throws Exception {
        deviceLogin();

        GuaGuaKaActivity activity = Robolectric.buildActivity(GuaGuaKaActivity.class).setup().get();
        waitFor(() -> activity.cardInstance != null);
        // One revealed cell for each icon of the dealt card.
        assertEquals(activity.cardInstance.iconCount, activity.revealedCells.size());
        assertEquals(activity.cardInstance.gold + "金币", ((TextView) activity.findViewById(R.id.fr_new_scratch_amount)).getText().toString());

        ScratchImageView card = activity.findViewById(R.id.vw_scratch_game_tutorial);
        card.revealListener.onRevealed(card);
        // Runs pending main-thread work so that any dialog the first reveal would open is in place
        // before the empty-title check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", winTitle());
        ScratchImageView bonus = activity.findViewById(R.id.vw_scratch_bonus);
        bonus.revealListener.onRevealed(bonus);
        waitFor(() -> "恭喜获得".equals(winTitle()));
        String message = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_welcome_scratcher_flow_steps)).getText().toString();
        assertTrue(message, message.startsWith(activity.cardInstance.gold + "金币"));
        // the prize is paid into the coins
        assertEquals(String.valueOf(activity.cardInstance.gold),
                NetworkClients.getApiRetrofit().create(ChatsServiceBackend.class).getUserInfo().execute().body().score);
    }

    @Test
    public void bothPartsScratchedBeforeTheCardArrivesStillDraw() throws Exception {
        deviceLogin();

        // both parts are scratched while the card is still on its way
        ActivityController<GuaGuaKaActivity> controller = Robolectric.buildActivity(GuaGuaKaActivity.class).create();
        GuaGuaKaActivity activity = controller.get();
        ScratchImageView card = activity.findViewById(R.id.vw_scratch_game_tutorial);
        card.revealListener.onRevealed(card);
        ScratchImageView bonus = activity.findViewById(R.id.vw_scratch_bonus);
        bonus.revealListener.onRevealed(bonus);
        controller.start().resume().visible();
        waitFor(() -> "恭喜获得".equals(winTitle()));
        // This page was not opened through open(), so closePages would not destroy it; the test
        // does it here.
        controller.destroy();
    }
}
