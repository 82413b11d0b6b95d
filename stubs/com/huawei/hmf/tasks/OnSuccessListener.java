// Stand-in for Huawei's hmf tasks (not served by any registry here): called with a task's result when it succeeds.
package com.huawei.hmf.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
