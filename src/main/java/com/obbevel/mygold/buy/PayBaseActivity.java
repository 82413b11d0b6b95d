package com.obbevel.mygold.buy;

import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.google.common.primitives.Doubles;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;
import com.obbevel.mygold.Application;
import com.obbevel.mygold.BaseActivity;
import com.obbevel.mygold.ResultCallback;
import com.obbevel.mygold.event.LoginRequiredEvent;
import com.obbevel.mygold.service.AdServiceBackend;
import com.obbevel.mygold.service.AppServer;
import com.obbevel.mygold.utils.LifecycleSafeCallback;
import com.obbevel.mygold.utils.NetworkClients;
import com.obbevel.mygold.utils.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pay.HuaweiPayChecker;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Base of the screens that log in and pay: device or WeChat login when a login is required, one
 * runtime permission at a time, the reward of an on-demand ad, and payment through the channel the
 * VIP page chose. Payment and WeChat end at their SDKs, which answer unpaid / not installed here; the
 * result goes out as OrderStateEvent.
 */
public class PayBaseActivity extends BaseActivity {
    private static final int PERMISSION_REQUEST = 7001;
    private static final int HUAWEI_PAY_REQUEST = 7002;

    public String currentTab;
    public ResultCallback<Boolean> permissionCallback;
    /** The package whose Huawei purchase screen is open. */
    public PayModel huaweiPayModel;

    /** One runtime permission asked through requestOnePermission. */
    public static class PermissionModel {
        public final String permission;

        public PermissionModel(String permission) {
            this.permission = permission;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginRequired(LoginRequiredEvent event) {
        if (AppServer.hasBaseLogged()) {
            return;
        }
        // the device login needs no screen: the tab host under any page runs it
        if (AppServer.getConfig(this).loginWithDevice) {
            loginWithDevice();
        } else if (isTopShowing()) {
            loginWithWechat();
        }
    }

    /** One device login at a time: one tap can ask twice, and a second login would drop the first one's token. */
    public void loginWithDevice() {
        Application app = Application.get();
        if (app.deviceLoginRunning) {
            return;
        }
        app.deviceLoginRunning = true;
        AppServer.loginWithDevice(response -> app.deviceLoginRunning = false);
    }

    /** WeChat login: asks the WeChat app for an auth code, which needs WeChat installed. */
    public void loginWithWechat() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login";
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        if (!api.isWXAppInstalled() || !api.sendReq(req)) {
            ToastUtils.showToast(this, "请先安装微信");
        }
    }

    public PermissionModel getRequestPermissionModel(String permission) {
        return new PermissionModel(permission);
    }

    public void requestOnePermission(PermissionModel model, ResultCallback<Boolean> callback) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission(model.permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onResult(true);
            return;
        }
        permissionCallback = callback;
        requestPermissions(new String[]{model.permission}, PERMISSION_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST && permissionCallback != null) {
            ResultCallback<Boolean> callback = permissionCallback;
            permissionCallback = null;
            callback.onResult(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }

    public void onTabSelected(String type) {
        currentTab = type;
    }

    /**
     * The on-demand reward ad (GotoPage "showAd") was watched to its reward: the server pays the
     * action's amount (param0) for that ad (source, its info), and the toast tells what it paid.
     */
    public void onAdRewarded(String param0, String source) {
        report("showAd", "rewarded", ImmutableMap.of("param0", Strings.nullToEmpty(param0), "source", Strings.nullToEmpty(source)));
        AdServiceBackend.ShipDoubleRewardReq req = new AdServiceBackend.ShipDoubleRewardReq();
        req.ad = source;
        req.scene = "showAd";
        Double amount = Doubles.tryParse(Strings.nullToEmpty(param0));
        req.amount = amount == null ? 0 : amount;
        NetworkClients.getApiRetrofit().create(AdServiceBackend.class).shipDoubleReward(req).enqueue(new LifecycleSafeCallback<AdServiceBackend.ShipDoubleRewardRes>(this) {
            @Override
            public void handleResponse(Call<AdServiceBackend.ShipDoubleRewardRes> call, Response<AdServiceBackend.ShipDoubleRewardRes> response) {
                AdServiceBackend.ShipDoubleRewardRes res = response.body();
                ToastUtils.showToast(PayBaseActivity.this, response.isSuccessful() && res != null ? "奖励已到账：" + res.amount + "金币" : "奖励发放失败，请稍候再试");
            }

            @Override
            public void handleFailure(Call<AdServiceBackend.ShipDoubleRewardRes> call, Throwable t) {
                ToastUtils.showToast(PayBaseActivity.this, "奖励发放失败，请稍候再试");
            }
        });
    }

    /** Pays for the chosen package through its channel; every channel here ends unpaid. */
    public void startPay(PayModel model) {
        report("pay", "startPay", ImmutableMap.of("pay_mode", Strings.nullToEmpty(model.pay_mode), "packageId", "" + model.package_id));
        if ("HuaweiIAP".equals(model.pay_mode)) {
            PurchaseIntentReq req = new PurchaseIntentReq();
            req.setProductId(model.productId);
            req.setPriceType(model.priceType);
            Iap.getIapClient(this).createPurchaseIntent(req)
                    .addOnSuccessListener(result -> startHuaweiPurchase(model, result.getStatus()))
                    .addOnFailureListener(e -> onPayResult(model, false));
        } else if ("WeChat".equals(model.pay_mode)) {
            IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
            if (!api.isWXAppInstalled()) {
                ToastUtils.showToast(this, "请先安装微信");
            }
            onPayResult(model, false);
        } else {
            // Alipay: no payment SDK in this build.
            onPayResult(model, false);
        }
    }

    /** Huawei IAP: the purchase screen its answer carries; the result comes back in onActivityResult. */
    public void startHuaweiPurchase(PayModel model, Status status) {
        try {
            huaweiPayModel = model;
            status.startResolutionForResult(this, HUAWEI_PAY_REQUEST);
        } catch (IntentSender.SendIntentException e) {
            onPayResult(model, false);
        }
    }

    /** A purchase the screen reports as paid counts only once the server has verified it. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != HUAWEI_PAY_REQUEST || huaweiPayModel == null) {
            return;
        }
        PayModel model = huaweiPayModel;
        huaweiPayModel = null;
        PurchaseResultInfo info = Iap.getIapClient(this).parsePurchaseResultInfoFromIntent(data);
        if (info.getReturnCode() == OrderStatusCode.ORDER_STATE_SUCCESS) {
            HuaweiPayChecker.getInstance().verifyHwPayResult(this, info.getInAppPurchaseData(), info.getInAppDataSignature(),
                    paid -> onPayResult(model, paid));
        } else {
            onPayResult(model, false);
        }
    }

    public void onPayResult(PayModel model, boolean paid) {
        report("pay", paid ? "paySuccess" : "payFail", ImmutableMap.of("pay_mode", Strings.nullToEmpty(model.pay_mode)));
        if (!paid) {
            ToastUtils.showToast(this, "支付未完成");
        }
        EventBus.getDefault().post(new OrderStateEvent(paid, model.from));
    }
}
