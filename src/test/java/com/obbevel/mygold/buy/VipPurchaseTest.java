package com.obbevel.mygold.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obbevel.miaokan.R;
import com.obbevel.mygold.ServerTestBase;
import com.obbevel.mygold.service.AppServer;
import com.obbevel.mygold.utils.NetworkClients;
import com.tencent.mmkv.MMKV;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The VIP purchase over the server replacement: the server's prices in VipPriceAdapter with one
 * selected row, and a payment through PayBaseActivity.startPay that ends unpaid for the page that
 * started it.
 */
@RunWith(RobolectricTestRunner.class)
public class VipPurchaseTest extends ServerTestBase {
    private Activity activity;
    private final List<OrderStateEvent> orders = new ArrayList<>();

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        MMKV.initialize(context);
        NetworkClients.init(context);
        AppServer.setToken("");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onOrderStateEvent(OrderStateEvent event) {
        orders.add(event);
    }

    private static String text(RecyclerView list, int position, int id) {
        View row = list.getLayoutManager().findViewByPosition(position);
        assertNotNull(row);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int visibility(RecyclerView list, int position, int id) {
        return list.getLayoutManager().findViewByPosition(position).findViewById(id).getVisibility();
    }

    @Test
    public void serverPricesListWithOneSelectedRow() throws Exception {
        BuyServiceBackend.Buy buy = NetworkClients.getApiRetrofit().create(BuyServiceBackend.class).info2(0).execute().body();
        assertNotNull(buy);
        assertEquals(3, buy.VipPrices.size());
        assertFalse(buy.VipPrices.get(0).pay_methodV2.contains("HuaweiIAP"));

        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        VipPriceAdapter adapter = new VipPriceAdapter();
        list.setAdapter(adapter);
        activity.setContentView(list);
        adapter.setList(buy.VipPrices);
        adapter.selectPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals("45", text(list, 1, R.id.money));
        assertEquals(View.VISIBLE, visibility(list, 0, R.id.tv_selected));

        // choosing another price moves the mark: only one row stays selected
        adapter.selectPosition(2);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertFalse(buy.VipPrices.get(0).select);
        assertTrue(buy.VipPrices.get(2).select);
        assertEquals(View.GONE, visibility(list, 0, R.id.tv_selected));
        assertEquals(View.VISIBLE, visibility(list, 2, R.id.tv_selected));

        // where Huawei IAP can be used the server offers it first
        BuyServiceBackend.Buy huawei = NetworkClients.getApiRetrofit().create(BuyServiceBackend.class).info2(1).execute().body();
        assertEquals("HuaweiIAP", huawei.VipPrices.get(0).pay_methodV2.get(0));
    }

    @Test
    public void buyPageShowsTheServersPricesWithTheFlaggedOneSelected() throws Exception {
        // on a device Retrofit answers on the main thread, and the page touches its views from the answer
        NetworkClients.apiRetrofit = NetworkClients.apiRetrofit.newBuilder().callbackExecutor(ContextCompat.getMainExecutor(activity)).build();
        VipBuyActivity page = Robolectric.buildActivity(VipBuyActivity.class).setup().get();
        ViPBuyFragment fragment = (ViPBuyFragment) page.getSupportFragmentManager().findFragmentByTag("buyVip");
        waitFor(() -> fragment.buy != null);
        assertEquals(3, fragment.vipPriceAdapter.getData().size());
        int selected = -1;
        for (int i = 0; i < fragment.buy.VipPrices.size(); i++) {
            if (fragment.buy.VipPrices.get(i).select) {
                selected = i;
            }
        }
        assertTrue(selected >= 0);
        assertEquals(fragment.buy.VipPrices.get(selected), fragment.selectedVipPrice);
    }

    @Test
    public void paymentEndsUnpaidForThePageThatStartedIt() throws Exception {
        PayBaseActivity host = Robolectric.buildActivity(PayBaseActivity.class).setup().get();
        // (the WeChat SDK's classes fail bytecode verification under Robolectric, so its channel is left out here)
        for (String mode : new String[]{"Alipay", "HuaweiIAP"}) {
            PayModel model = new PayModel(mode, 1, "ViPBuyFragment");
            model.productId = "vip_1";
            host.startPay(model);
        }
        waitFor(() -> orders.size() == 2);
        for (OrderStateEvent order : orders) {
            assertFalse(order.success);
            assertEquals("ViPBuyFragment", order.from);
        }
    }
}
