/*
 * Lets the user type one id or a comma-separated list of ids, parses them into Longs and hands
 * them to DramaListManager.fetchMissingDramas. Its callback passes back a result list, which
 * showRemoveResult stores next to the requested list and writes into the result text. The export
 * button later reads both stored lists: equal counts give a toast saying everything was removed,
 * and otherwise the result list is copied to the clipboard. The binding exists only between
 * onCreate and onDismiss.
 */
package com.obbevel.mygold.drama.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.obbevel.miaokan.R;
import com.obbevel.mygold.databinding.DialogSearchDramaRemoveBinding;
import com.obbevel.mygold.dialog.BaseFullScreenPopupView;
import com.obbevel.mygold.drama.DramaListManager;
import com.obbevel.mygold.utils.ToastUtils;
import com.obbevel.mygold.utils.ViewClickBinder;

import java.util.ArrayList;
import java.util.List;

import clipboard.Clipboard;

public class SearchDramaRemoveDialog extends BaseFullScreenPopupView implements ViewClickBinder {
    public DialogSearchDramaRemoveBinding binding;
    /**
     * Null until the first search result arrives; export does nothing while either list is null.
     */
    public List<Long> requestedIds;
    public List<Long> resultIds;

    public SearchDramaRemoveDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_search_drama_remove;
    }


    @Override
    public void onClick(View v) {
        if (null == binding) {
            return;
        }
        if (v == binding.search) {
            // A null text becomes an empty string, which the next check rejects with a toast.
            String remoteIds = binding.input.getText() != null ? binding.input.getText().toString() : "";
            if (TextUtils.isEmpty(remoteIds)) {
                ToastUtils.showLongToast(getContext(), "请输入查询头条 id 集合");
                return;
            }
            List<Long> ids = new ArrayList<>();
            // Example: "12,34" gives [12, 34], and "12,34," gives the same because split drops
            // trailing empty strings; "12, 34" fails on " 34" because parseLong does not trim
            // spaces.
            if (remoteIds.contains(",")) {
                String[] items = remoteIds.split(",");
                // Input made only of commas, such as ",", splits into an empty array and returns
                // without any message.
                if (null == items || items.length <= 0) {
                    return;
                }
                for (String item : items) {
                    try {
                        Long id = Long.parseLong(item);
                        ids.add(id);
                    } catch (NumberFormatException e) {
                        ToastUtils.showLongToast(getContext(), item + " 类型格式 不对");
                        // The first bad item aborts the whole search, and ids parsed before it are
                        // discarded.
                        return;
                    }
                }
            } else {
                try {
                    Long id = Long.parseLong(remoteIds);
                    ids.add(id);
                } catch (NumberFormatException e) {
                    ToastUtils.showLongToast(getContext(), remoteIds + " 类型格式 不对");
                    return;
                }
            }

            if (ids.size() > 0) {
                // The same ids list is passed on, so the stored requestedIds are exactly what was
                // sent.
                DramaListManager.fetchMissingDramas(getContext(), ids, removeIds -> {
                    showRemoveResult(ids, removeIds);
                });
            }

        } else if (v == binding.export) {
            if (null != requestedIds && null != resultIds) {
                // Only counts are compared: equal sizes are taken to mean every requested id came
                // back in the result.
                if (requestedIds.size() == resultIds.size()) {
                    ToastUtils.showLongToast(getContext(), "全部下架，不需要导出");
                } else {
                    ToastUtils.showLongToast(getContext(), "结果已复制到粘贴板");
                    // Copies the List.toString form, for example "[12, 34]".
                    Clipboard.copy(resultIds.toString());
                }
            }
        }
    }

    /**
     * Both fields are stored before the null check, so a null result also leaves export doing
     * nothing.
     */
    public final void showRemoveResult(List<Long> requestedIds, List<Long> resultIds) {
        this.requestedIds = requestedIds;
        this.resultIds = resultIds;
        if (null == requestedIds || null == resultIds) {
            return;
        }

        if (requestedIds.size() == resultIds.size()) {
            binding.result.setText("全部下架");
        } else {
            binding.result.setText("下架的id集合：\n" + resultIds.toString());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        binding = DialogSearchDramaRemoveBinding.bind(getPopupImplView());
        viewClick(binding.search, binding.export);
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        binding = null;
    }
}
