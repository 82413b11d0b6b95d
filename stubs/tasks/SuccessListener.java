// Stand-in name (not served by any registry here): the name pay/HuaweiPayChecker gives Huawei's hmf
// OnSuccessListener; it adds nothing, so a task takes it as an OnSuccessListener.
package tasks;

import com.huawei.hmf.tasks.OnSuccessListener;

public interface SuccessListener<T> extends OnSuccessListener<T> {
}
