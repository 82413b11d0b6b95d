/*
 * Before each test, resets HuaweiPayChecker's singleton and clears Reporter's shared pending list.
 * Each test then drives the checker through either its availability check or its owned-purchase
 * query. Outcomes are read from canUseHuaweiPay, from the records in Reporter.pending filtered by
 * event, and from the log under tag "xxq".
 */
package pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.obbevel.mygold.utils.AppLog;
import com.obbevel.mygold.utils.Reporter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * HuaweiPayChecker over the IAP stand-in: the availability check runs once and turns the Huawei
 * pay option on, and the re-check of owned purchases finds none.
 */
@RunWith(RobolectricTestRunner.class)
public class HuaweiPayCheckerTest {
    private Activity activity;

    @Before
    public void setUp() {
        // Nulling the static instance makes getInstance build a fresh checker, so canUseHuaweiPay
        // starts false and no earlier check carries over.
        HuaweiPayChecker.instance = null;
        // The list is locked the same way reported reads it.
        synchronized (Reporter.pending) {
            Reporter.pending.clear();
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Up to 2000 rounds of idle plus a 10 ms sleep, about 20 s in real time.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Collects the action of each record whose event matches, in recorded order. String.valueOf
     * turns a missing action into "null".
     */
    private static List<String> reported(String event) {
        List<String> actions = new ArrayList<>();
        synchronized (Reporter.pending) {
            for (Map<String, Object> r : Reporter.pending) {
                if (event.equals(r.get("event"))) {
                    actions.add(String.valueOf(r.get("action")));
                }
            }
        }
        return actions;
    }

    @Test
    public void availabilityIsCheckedOnce() throws Exception {
        HuaweiPayChecker checker = HuaweiPayChecker.getInstance();
        assertFalse(checker.canUseHuaweiPay.get());
        // Called twice, yet only one "start" is expected below, so the second call must not begin
        // another check.
        checker.checkHuaweiPayAvailable(activity);
        checker.checkHuaweiPayAvailable(activity);
        waitFor(() -> checker.canUseHuaweiPay.get());
        // One more idle runs main-looper work still queued after the flag turned true, before the
        // reports are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("start", "canUse"), reported("checkUseHuaweiPay"));

        // the environment failing later leaves the pay option off
        checker.onEnvNotReady(new Exception("no HMS"));
        assertFalse(checker.canUseHuaweiPay.get());
    }

    @Test
    public void recheckOfOwnedPurchasesFindsNone() throws Exception {
        AppLog.initialized = true;
        AppLog.enabled = true;
        HuaweiPayChecker.getInstance().queryLeakedOrders(activity);
        waitFor(() -> ShadowLog.getLogsForTag("xxq").stream().anyMatch(l -> l.msg.contains("没有遗漏的华为订单")));
        // Finding no owned purchases also means no leakage event is reported.
        assertTrue(reported("checkHasLeakageGoods").isEmpty());
        AppLog.enabled = false;
    }
}
