// Stand-in for Huawei IAP (not served by any registry here): the answer that the IAP environment is ready.
package com.huawei.hms.iap.entity;

public class IsEnvReadyResult {
}
