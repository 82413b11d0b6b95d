/*
 * Checks once per process whether in-app purchases can be made through the Iap client and records
 * the answer in canUseHuaweiPay. When they can, it fetches purchases the user still owns and sends
 * each one to the backend for verification. Each step reports an event through Reporter under this
 * class's simple name. checkHuaweiPayAvailable is the entry point: its success path runs both
 * onEnvReady and queryLeakedOrders, and its failure path runs onEnvNotReady. verifyHwPayResult can
 * also be called on its own, with a callback that is told whether the server accepted the
 * purchase.
 */
package pay;

import android.app.Activity;
import android.text.TextUtils;

import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.obbevel.mygold.ResultCallback;
import com.obbevel.mygold.buy.BaseResponseModel;
import com.obbevel.mygold.buy.BuyServiceBackend;
import com.obbevel.mygold.utils.AppLog;
import com.obbevel.mygold.utils.Reporter;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;

import com.huawei.hmf.tasks.OnSuccessListener;

public class HuaweiPayChecker {
    /**
     * Double-checked locking; volatile makes the fully constructed instance visible to threads
     * that skip the lock.
     */
    public static volatile HuaweiPayChecker instance;
    public AtomicBoolean canUseHuaweiPay = new AtomicBoolean(false);
    /**
     * Set before the asynchronous check finishes, so a later call returns early even if that check
     * is still running or has failed.
     */
    public AtomicBoolean checkedHuaweiPay = new AtomicBoolean(false);

    public static HuaweiPayChecker getInstance() {
        if (instance == null) {
            synchronized (HuaweiPayChecker.class) {
                if (instance == null) {
                    instance = new HuaweiPayChecker();
                }
            }
        }
        return instance;
    }

    public void queryLeakedOrders(Activity activity) {
        OwnedPurchasesReq req = new OwnedPurchasesReq();
        req.setPriceType(0);
        Iap.getIapClient(activity).obtainOwnedPurchases(req).addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                // Obtain the result of querying the purchased product.
                if (result == null || result.getInAppPurchaseDataList() == null) {
                    return;
                }
                // The data and signature lists are read at the same index, so they are treated as
                // parallel lists of equal size.
                int size = result.getInAppPurchaseDataList().size();
                if (size <= 0) {
                    AppLog.info("xxq", "onSuccess: 没有遗漏的华为订单");
                    return;
                }
                // Reports the count once, then one detail event per purchase.
                report("checkHasLeakageGoods", "" + size, null);
                for (int i = 0; i < size; i++) {
                    String inAppPurchaseData = result.getInAppPurchaseDataList().get(i);
                    String sign = result.getInAppSignature().get(i);
                    InAppPurchaseData inApp = null;

                    try {
                        inApp = new InAppPurchaseData(inAppPurchaseData);
                    } catch (JSONException e) {
                        // unparsable data is still verified, only without a token in the report
                    }
                    HashMap<String, String> map = new HashMap<>();
                    if (inApp != null) {
                        map.put("inAppPurchaseData", inApp.getPurchaseToken());
                    }
                    report("checkHasLeakageGoods", "LeakageGoodsDetail", map);
                    // With a null callback, the outcome of each verification is neither reported
                    // nor retried here.
                    verifyHwPayResult(activity, inAppPurchaseData, sign, null);
                }
            }
        }).addOnFailureListener(e -> onLeakageCheckFailed(e));
    }

    public void checkHuaweiPayAvailable(Activity activity) {
        if (checkedHuaweiPay.get()) {
            AppLog.info("xxq", "checkUseHuaweiPay: 已经检查过了");
            return;
        }
        checkedHuaweiPay.set(true);
        report("checkUseHuaweiPay", "start", null);
        // Both success listeners are attached to the same task, so a ready environment both sets
        // the flag and queries leftover purchases.
        Iap.getIapClient(activity).isEnvReady().addOnSuccessListener(result -> onEnvReady(result))
                // where Huawei pay can be used, purchases owned but not delivered are checked again
                .addOnSuccessListener(result -> queryLeakedOrders(activity))
                .addOnFailureListener(e -> onEnvNotReady(e));
    }

    public final void onLeakageCheckFailed(Exception exception) {
        HashMap<String, String> map = new HashMap<>();
        // Only an IapApiException carries a status code; any other exception is reported by its
        // toString alone.
        if (exception instanceof IapApiException) {
            IapApiException apiException = (IapApiException) exception;
            apiException.getStatus();
            map.put("returnCode", apiException.getStatusCode() + "");
        }
        map.put("fail", exception.toString());
        report("checkHasLeakageGoods", "LeakageGoodsDetail", map);
    }

    /**
     * The purchase data and signature are sent exactly as received, and callback may be null. The
     * response is handled through a LifecycleSafeCallback bound to the activity.
     */
    public void verifyHwPayResult(final Activity activity, String inAppPurchaseData, String sign, ResultCallback<Boolean> callback) {
        com.obbevel.mygold.utils.NetworkClients.getApiRetrofit()
                .create(BuyServiceBackend.class)
                .checkHwPayResult(inAppPurchaseData, sign)
                .enqueue(new com.obbevel.mygold.utils.LifecycleSafeCallback<BaseResponseModel>(activity) {
                    @Override
                    public void handleFailure(retrofit2.Call<BaseResponseModel> call, Throwable t) {
                        if (callback != null) {
                            callback.onResult(false);
                        }
                    }

                    @Override
                    public void handleResponse(retrofit2.Call<BaseResponseModel> call, retrofit2.Response<BaseResponseModel> res) {
                        BaseResponseModel responseModel = res.body();
                        // Success needs an HTTP success, a parsed body and error equal to 0;
                        // anything else counts as failure.
                        if (res.isSuccessful() && responseModel != null && responseModel.error == 0) {
                            AppLog.info("xxq", "onSafeResponse: 检查华为支付结果  成功");
                            if (callback != null) {
                                callback.onResult(true);
                            }
                        } else {
                            // The server's message is shown as a toast only when a callback was
                            // supplied and the message is not empty.
                            if (callback != null) {
                                if (responseModel != null && !TextUtils.isEmpty(responseModel.message)) {
                                    com.obbevel.mygold.utils.ToastUtils.showToast(activity, responseModel.message);
                                }
                                callback.onResult(false);
                            }
                        }
                    }
                });
    }

    public final void onEnvReady(IsEnvReadyResult result) {
        AppLog.info("xxq", "checkUseHuaweiPay: 能够使用华为支付");
        canUseHuaweiPay.set(true);
        report("checkUseHuaweiPay", "canUse", null);
    }

    public final void onEnvNotReady(Exception e) {
        AppLog.info("xxq", "checkUseHuaweiPay: 不能使用华为支付");
        // Clears the flag on failure. checkedHuaweiPay stays true, so no new check runs after
        // this.
        canUseHuaweiPay.set(false);
        HashMap<String, String> map = new HashMap<>();
        if (e != null) {
            map.put("fail", e.toString());
        }
        report("checkUseHuaweiPay", "notUse", map);
    }

    public final void report(String eventName, String elementName, HashMap<String, String> map) {
        // Sends the event with this class's simple name, an empty string and two zeros, alongside
        // the event name, element name and the optional map.
        Reporter.reportEvent(this.getClass().getSimpleName(), "", 0, 0, eventName, elementName, map);
    }
}
