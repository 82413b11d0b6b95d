/*
 * Exercises VIP buying against the in-process server: the price data from info2, its display in
 * VipPriceAdapter and on VipBuyActivity, and the payments that PayBaseActivity.startPay runs. Each
 * test is registered on the default EventBus between setUp and tearDown, so every OrderStateEvent
 * posted meanwhile lands in orders. An interceptor added to the API client records the data the
 * app sends to the Huawei purchase check. Results of IapPurchaseActivity are handed back to the
 * host by hand through the shadow activity.
 */
package com.obbevel.mygold.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.IapPurchaseActivity;
import com.huawei.hms.iap.entity.OrderStatusCode;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import pay.HuaweiPayChecker;

/**
 * The VIP purchase over the server replacement: the server's prices in VipPriceAdapter with one
 * selected row, and a payment through PayBaseActivity.startPay that ends unpaid for the page that
 * started it.
 */
@RunWith(RobolectricTestRunner.class)
public class VipPurchaseTest extends ServerTestBase {
    /**
     * A plain started Activity that serves as the context for the adapter test and the Huawei
     * check.
     */
    private Activity activity;
    private final List<OrderStateEvent> orders = new ArrayList<>();

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        MMKV.initialize(context);
        NetworkClients.init(context);
        // Every test begins with an empty token; the payment test logs in itself before its paid
        // case.
        AppServer.setToken("");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the posting thread by default, so orders grows as order results are
     * posted.
     */
    @Subscribe
    public void onOrderStateEvent(OrderStateEvent event) {
        orders.add(event);
    }

    /**
     * Reads the text of view id in the row laid out at position. It asserts that the row exists,
     * which needs the list measured and laid out first.
     */
    private static String text(RecyclerView list, int position, int id) {
        View row = list.getLayoutManager().findViewByPosition(position);
        assertNotNull(row);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The same lookup without the null check, giving the view's visibility.
     */
    private static int visibility(RecyclerView list, int position, int id) {
        return list.getLayoutManager().findViewByPosition(position).findViewById(id).getVisibility();
    }

    @Test
    public void serverPricesListWithOneSelectedRow() throws Exception {
        // With argument 0 the server returns three prices, and the first does not list Huawei IAP.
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
        // Idling, then measuring and laying out at 1080 by 1920, creates the row views; without
        // this, findViewByPosition returns null.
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
        // The fragment is found by its tag; waitFor polls buy until the server's answer has set
        // it.
        ViPBuyFragment fragment = (ViPBuyFragment) page.getSupportFragmentManager().findFragmentByTag("buyVip");
        waitFor(() -> fragment.buy != null);
        assertEquals(3, fragment.vipPriceAdapter.getData().size());
        // Takes the last row flagged select, or -1 if none; selectedVipPrice must equal that row.
        int selected = -1;
        for (int i = 0; i < fragment.buy.VipPrices.size(); i++) {
            if (fragment.buy.VipPrices.get(i).select) {
                selected = i;
            }
        }
        assertTrue(selected >= 0);
        assertEquals(fragment.buy.VipPrices.get(selected), fragment.selectedVipPrice);
    }

    /** The purchase data the app sends to the server's Huawei purchase check. */
    private static List<String> huaweiChecks() {
        // A CopyOnWriteArrayList, because the interceptor can run on a thread other than the
        // test's.
        List<String> checks = new CopyOnWriteArrayList<>();
        // Rebuilds apiRetrofit on a copy of apiClient with an interceptor. For the Huawei check
        // path it records the data query parameter, and every request goes on unchanged.
        NetworkClients.apiRetrofit = NetworkClients.apiRetrofit.newBuilder().client(NetworkClients.apiClient.newBuilder().addInterceptor(chain -> {
            if (chain.request().url().encodedPath().equals("/payment/huawei/check")) {
                checks.add(chain.request().url().queryParameter("data"));
            }
            return chain.proceed(chain.request());
        }).build()).build();
        return checks;
    }

    /** Huawei IAP's purchase screen that startPay opened, closed with the given result. */
    private static void closePurchaseScreen(PayBaseActivity host, int resultCode, Intent result) throws Exception {
        // Waits for startPay's request for a result, checks that it targets IapPurchaseActivity,
        // and delivers the given result to the host as that screen's answer.
        waitFor(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult screen = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(IapPurchaseActivity.class.getName(), screen.intent.getComponent().getClassName());
        shadowOf(host).receiveResult(screen.intent, resultCode, result);
    }

    @Test
    public void paymentEndsUnpaidForThePageThatStartedIt() throws Exception {
        List<String> checks = huaweiChecks();
        PayBaseActivity host = Robolectric.buildActivity(PayBaseActivity.class).setup().get();
        // (the WeChat SDK's classes fail bytecode verification under Robolectric, so its channel is left out here)
        for (String mode : new String[]{"Alipay", "HuaweiIAP"}) {
            PayModel model = new PayModel(mode, 1, "ViPBuyFragment");
            model.productId = "vip_1";
            host.startPay(model);
        }
        // Huawei IAP goes through its purchase screen, which can't pay: leaving it cancels the purchase
        waitFor(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        // The purchase screen really runs from the requested intent and is finished, and its own
        // result code and intent are passed back, so the host sees what that screen sets.
        ActivityController<IapPurchaseActivity> screen = Robolectric.buildActivity(IapPurchaseActivity.class,
                shadowOf(host).peekNextStartedActivityForResult().intent).setup();
        screen.get().finish();
        closePurchaseScreen(host, shadowOf(screen.get()).getResultCode(), shadowOf(screen.get()).getResultIntent());
        // Two events, one for each mode, both unpaid and carrying the model's from value; no check
        // request reached the server.
        waitFor(() -> orders.size() == 2);
        for (OrderStateEvent order : orders) {
            assertFalse(order.success);
            assertEquals("ViPBuyFragment", order.from);
        }
        assertTrue(checks.isEmpty());

        // a purchase the screen reports as paid (only this test can say so) counts once the server has verified it;
        // the server finds no paid order for it
        AppServer.loginWithDevice(null);
        waitFor(AppServer::hasBaseLogged);
        PayModel model = new PayModel("HuaweiIAP", 1, "ViPBuyFragment");
        model.productId = "vip_1";
        host.startPay(model);
        // RESULT_OK with a success return code and purchase data makes the host send that data to
        // the server's check. The server's refusal yields a third, unsuccessful event and the
        // toast.
        closePurchaseScreen(host, Activity.RESULT_OK, new Intent().putExtra("returnCode", OrderStatusCode.ORDER_STATE_SUCCESS)
                .putExtra("inAppPurchaseData", "{\"purchaseToken\":\"paid-1\"}").putExtra("inAppDataSignature", "signature"));
        waitFor(() -> orders.size() == 3);
        assertEquals(Arrays.asList("{\"purchaseToken\":\"paid-1\"}"), checks);
        assertFalse(orders.get(2).success);
        assertTrue(ShadowToast.showedToast("未查到已支付的订单"));
    }

    @Test
    public void whereHuaweiPayCanBeUsedTheOwnedPurchasesAreCheckedAgain() throws Exception {
        List<String> checks = huaweiChecks();
        // a purchase owned but never delivered (the stand-in owns none; only a test adds one)
        IapClient.OWNED.getInAppPurchaseDataList().add("{\"purchaseToken\":\"owned-1\"}");
        IapClient.OWNED.getInAppSignature().add("signature");
        try {
            // Clearing the singleton makes getInstance build a new checker, so the availability
            // check runs again in this test.
            HuaweiPayChecker.instance = null;
            HuaweiPayChecker.getInstance().checkHuaweiPayAvailable(activity);
            // One check request, carrying the owned purchase's data, shows that the owned purchase
            // was sent for verification.
            waitFor(() -> checks.size() == 1);
            assertTrue(HuaweiPayChecker.getInstance().canUseHuaweiPay.get());
            assertEquals("{\"purchaseToken\":\"owned-1\"}", checks.get(0));
        } finally {
            // Empties the shared OWNED lists even when an assertion fails, so the added purchase
            // does not reach other tests.
            IapClient.OWNED.getInAppPurchaseDataList().clear();
            IapClient.OWNED.getInAppSignature().clear();
        }
    }
}
