package com.obbevel.mygold.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obbevel.miaokan.R;
import com.obbevel.mygold.ServerTestBase;
import com.obbevel.mygold.chat.service.ChatsServiceBackend;
import com.obbevel.mygold.utils.NetworkClients;
import com.obbevel.mygold.view.baseView.ShapeTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The WeChat withdraw page: it shows the server's balance, its amounts draw a grey fill and border above the balance
 * and an orange border within it, and a withdrawal of a chosen amount lowers the balance.
 */
@RunWith(RobolectricTestRunner.class)
public class WechatPageActivityTest extends ServerTestBase {
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void showsTheBalanceAndAWithdrawalLowersIt() throws Exception {
        deviceLogin();
        // red packets bring the balance to 0.18 + 0.30 + 0.50 + 0.18 = 1.16 yuan
        ChatsServiceBackend api = NetworkClients.getApiRetrofit().create(ChatsServiceBackend.class);
        for (int i = 0; i < 4; i++)
            api.openRedpacket(api.onDramaStartXML().execute().body().id, "", 0).execute();

        WechatPageActivity activity = Robolectric.buildActivity(WechatPageActivity.class).setup().get();
        TextView balance = activity.findViewById(R.id.tv_balance_amount);
        RecyclerView amounts = activity.findViewById(R.id.recycler_amounts);
        waitFor(() -> "1.16".equals(balance.getText().toString()) && amounts.getChildCount() > 0);

        // 1 yuan is the first amount; the withdraw button sends it
        View first = amounts.findViewHolderForAdapterPosition(0).itemView;
        ShapeTextView within = first.findViewById(R.id.btn_amount);
        ShapeTextView above = amounts.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_amount);
        assertEquals(-5317, within.helper.stroke.strokeColor);
        assertEquals(-0x262627, above.helper.stroke.strokeColor);
        assertEquals(-0x262627, (int) above.helper.background.colors.get(0));
        first.performClick();
        activity.findViewById(R.id.tv_next_level_info).performClick();
        waitFor(() -> "0.16".equals(balance.getText().toString()));
        assertEquals("0.16", api.getUserInfo().execute().body().money);
    }
}
