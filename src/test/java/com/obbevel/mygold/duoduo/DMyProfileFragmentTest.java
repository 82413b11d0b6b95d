/*
 * Robolectric tests cover DMyProfileFragment on a bare FragmentActivity, logged in against the
 * in-process server. Before each test the device logs in, callbacks are routed to the main thread,
 * and the fragment is committed at once so its rootView exists. Tests then change the balance
 * through the server's own API, refresh or re-show the fragment, and poll text(id) until the
 * expected figure appears. The withdraw and score buttons are followed by opening the started
 * intent as a real activity.
 */
package com.obbevel.mygold.duoduo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.obbevel.miaokan.R;
import com.obbevel.mygold.BuyFragment;
import com.obbevel.mygold.ServerTestBase;
import com.obbevel.mygold.chat.ChatDoWithdrawV2Activity;
import com.obbevel.mygold.chat.service.ChatsServiceBackend;
import com.obbevel.mygold.service.AppServer;
import com.obbevel.mygold.utils.NetworkClients;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The duoduo "my" page: it shows the server's balance, its withdraw button opens the version-2 withdraw page, whose
 * withdrawal the page then shows; its score button opens the score-exchange list, whose goods the buy page's feed lists too.
 */
@RunWith(RobolectricTestRunner.class)
public class DMyProfileFragmentTest extends ServerTestBase {
    private FragmentActivity host;
    private DMyProfileFragment fragment;

    /**
     * Reads the current text of a view in the fragment's rootView. The cast fails if the id is not
     * a TextView.
     */
    private String text(int id) {
        return ((TextView) fragment.rootView.findViewById(id)).getText().toString();
    }

    @Before
    public void showThePageLoggedIn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MMKV.initialize(context);
        NetworkClients.init(context);
        NetworkClients.apiRetrofit = NetworkClients.apiRetrofit.newBuilder().callbackExecutor(ContextCompat.getMainExecutor(context)).build();
        AppServer.setToken("");
        AppServer.loginWithDevice(r -> {
        });
        // Waits until the login callback has stored a token, so the fragment added next asks for
        // the logged-in user's data.
        waitFor(() -> !AppServer.getToken().isEmpty());
        host = open(Robolectric.buildActivity(FragmentActivity.class));
        fragment = new DMyProfileFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    @Test
    public void showsTheBalanceAndAWithdrawalFromItsWithdrawPageLowersIt() throws Exception {
        // red packets bring the balance to 0.18 + 0.30 + 0.50 + 0.18 = 1.16 yuan
        ChatsServiceBackend api = NetworkClients.getApiRetrofit().create(ChatsServiceBackend.class);
        // Each pass fetches a red packet id from onDramaStartXML and opens it, four times in all.
        for (int i = 0; i < 4; i++)
            api.openRedpacket(api.onDramaStartXML().execute().body().id, "", 0).execute();
        fragment.refresh();
        // The test also waits for withdrawVersion 2, because the click below expects the button to
        // start the version-2 withdraw page.
        waitFor(() -> "1.16".equals(text(R.id.money)) && fragment.withdrawVersion == 2);

        fragment.rootView.findViewById(R.id.withdrawbt).performClick();
        // The click only queues an intent; here it is opened as a real activity so its amounts can
        // be tapped.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(ChatDoWithdrawV2Activity.class.getName(), started.getComponent().getClassName());
        ChatDoWithdrawV2Activity page = open(Robolectric.buildActivity(ChatDoWithdrawV2Activity.class, started));
        RecyclerView amounts = page.findViewById(R.id.recycler_amounts);
        waitFor(() -> amounts.getChildCount() > 0);
        // Tapping the first amount and then the next button withdraws it. The page's balance drops
        // from 1.16 to 0.16, so that amount is 1.00.
        amounts.findViewHolderForAdapterPosition(0).itemView.performClick();
        page.findViewById(R.id.tv_next_level_info).performClick();
        waitFor(() -> "0.16".equals(((TextView) page.findViewById(R.id.tv_balance_amount)).getText().toString()));

        // The fragment shows the lower balance only after it asks again.
        fragment.refresh();
        waitFor(() -> "0.16".equals(text(R.id.money)));
    }

    @Test
    public void showsTheNewBalanceWhenShownAgain() throws Exception {
        ChatsServiceBackend api = NetworkClients.getApiRetrofit().create(ChatsServiceBackend.class);
        // The server's balance is read first, so the test can tell when the page shows a different
        // figure.
        String before = api.getUserInfo().execute().body().money;
        waitFor(() -> before.equals(text(R.id.money)));
        host.getSupportFragmentManager().beginTransaction().hide(fragment).commitNow();
        // what the page asked for while hidden is answered before the balance changes
        okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) NetworkClients.getApiRetrofit().callFactory()).dispatcher();
        waitFor(() -> calls.runningCallsCount() == 0);
        // One more red packet raises the server balance while the fragment is hidden, so only the
        // request made when it is shown again can display the new value.
        api.openRedpacket(api.onDramaStartXML().execute().body().id, "", 0).execute();
        host.getSupportFragmentManager().beginTransaction().show(fragment).commitNow();
        waitFor(() -> !before.equals(text(R.id.money)));
    }

    @Test
    public void scoreButtonOpensTheServersExchangeList() throws Exception {
        fragment.rootView.findViewById(R.id.hotbt).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        ScoreExchangeActivity page = open(Robolectric.buildActivity(ScoreExchangeActivity.class, started));
        ListView goods = page.findViewById(R.id.goods);
        // The three goods are shown as the name followed by the points.
        waitFor(() -> goods.getCount() == 3);
        assertEquals("1元微信零钱  1000积分", goods.getItemAtPosition(0));
        assertEquals("5元微信零钱  4800积分", goods.getItemAtPosition(2));
    }

    @Test
    public void buyPageFeedListsTheSameGoods() throws Exception {
        BuyFragment buy = new BuyFragment();
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, buy).commitNow();
        // replace swaps out the profile page. The buy page's feed holds its goods ListView as its
        // first child.
        ListView goods = (ListView) buy.goodFeedMainView.getChildAt(0);
        waitFor(() -> goods.getCount() == 3);
        assertEquals("7天会员  3000积分", goods.getItemAtPosition(1));
    }
}
