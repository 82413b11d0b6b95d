// Stand-in for Huawei IAP (not served by any registry here): the answer to a purchase request; its status carries
// the purchase screen (IapPurchaseActivity), whose result the caller reads with parsePurchaseResultInfoFromIntent.
package com.huawei.hms.iap.entity;

import com.huawei.hms.support.api.client.Status;

public class PurchaseIntentResult {
    private final Status status;

    public PurchaseIntentResult(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
