// Stand-in for Huawei's hmf tasks (not served by any registry here): called with a task's exception when it fails.
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
