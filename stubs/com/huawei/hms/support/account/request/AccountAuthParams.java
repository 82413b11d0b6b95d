// Stand-in for Huawei account sign-in (not served by any registry here; sign-in is not rebuilt): the default
// sign-in parameters.
package com.huawei.hms.support.account.request;

public class AccountAuthParams {
    public static final AccountAuthParams DEFAULT_AUTH_REQUEST_PARAM = new AccountAuthParams();
}
