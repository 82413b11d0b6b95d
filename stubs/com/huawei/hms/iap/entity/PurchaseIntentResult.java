// Stand-in for Huawei IAP (not served by any registry here): the result type of a purchase request, which the
// stand-in never produces (purchases end cancelled).
package com.huawei.hms.iap.entity;

public class PurchaseIntentResult {
}
