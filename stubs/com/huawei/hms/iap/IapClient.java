// Stand-in for Huawei IAP (not served by any registry here; billing is not rebuilt): the environment is ready,
// nothing is owned and nothing can be bought, so every purchase ends cancelled and unpaid.
package com.huawei.hms.iap;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;

public class IapClient {
    public static final int PURCHASE_CANCELLED = 1;

    public Task<IsEnvReadyResult> isEnvReady() {
        return Task.forResult(new IsEnvReadyResult());
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        return Task.forResult(new OwnedPurchasesResult());
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        return Task.forException(new IapApiException(PURCHASE_CANCELLED,
                "purchase of " + req.getProductId() + " cancelled: not paid"));
    }
}
