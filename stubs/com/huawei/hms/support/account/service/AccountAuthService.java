// Stand-in for Huawei account sign-in (not served by any registry here; sign-in is not rebuilt): no Huawei account
// is signed in on this device, so sign-in fails.
package com.huawei.hms.support.account.service;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.account.result.AuthAccount;

public class AccountAuthService {
    public Task<AuthAccount> silentSignIn() {
        return Task.forException(new IllegalStateException("not signed in to a Huawei account"));
    }
}
