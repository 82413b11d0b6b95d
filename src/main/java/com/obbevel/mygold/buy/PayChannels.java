package com.obbevel.mygold.buy;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.obbevel.mygold.utils.AppLog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

/**
 * The pay channels a PayModel names (pay_mode "Alipay", "WeChat", "HuaweiIAP"), for
 * PayBaseActivity.startPay: {@link #pay(Activity, PayModel)} hands the order to the channel's SDK
 * and posts OrderStateEvent(success, model.from) when the channel answers.
 */
public class PayChannels {
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    public static void pay(Activity activity, PayModel model) {
        AppLog.info("xxq", "pay: " + model.pay_mode + " package " + model.package_id);
        if (TextUtils.equals(model.pay_mode, "HuaweiIAP")) {
            payByHuawei(activity, model);
        } else if (TextUtils.equals(model.pay_mode, "WeChat")) {
            payByWechat(activity, model);
        } else {
            payByAlipay(activity, model);
        }
    }

    public static void postResult(PayModel model, boolean success) {
        EventBus.getDefault().post(new OrderStateEvent(success, model.from));
    }

    /** The Alipay SDK blocks while its cashier shows, so it runs off the main thread. */
    public static void payByAlipay(Activity activity, PayModel model) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Map<String, String> result = new PayTask(activity).payV2("package_id=" + model.package_id + "&from=" + model.from, true);
            boolean paid = "9000".equals(result.get("resultStatus"));
            main.post(() -> postResult(model, paid));
        }, "alipay").start();
    }

    /** Without WeChat on the device, or when WeChat refuses the request, the order ends unpaid. */
    public static void payByWechat(Activity activity, PayModel model) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, WECHAT_APP_ID, true);
        PayReq req = new PayReq();
        req.appId = WECHAT_APP_ID;
        req.extData = model.from;
        if (!api.isWXAppInstalled() || !api.sendReq(req)) {
            postResult(model, false);
        }
    }

    public static void payByHuawei(Activity activity, PayModel model) {
        PurchaseIntentReq req = new PurchaseIntentReq();
        req.setProductId(model.productId);
        req.setPriceType(model.priceType);
        Iap.getIapClient(activity).createPurchaseIntent(req)
                .addOnFailureListener(e -> {
                    AppLog.info("xxq", "payByHuawei: " + e);
                    postResult(model, false);
                });
    }
}
