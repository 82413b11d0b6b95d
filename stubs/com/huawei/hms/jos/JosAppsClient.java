// Stand-in for Huawei JOS (not served by any registry here): init succeeds without signing anyone in.
package com.huawei.hms.jos;

import com.huawei.hmf.tasks.Task;

public class JosAppsClient {
    public Task<Void> init(AppParams appParams) {
        return Task.forResult(null);
    }
}
