// Stand-in for the ByteDance drama SDK (not served by any registry here): makes player widgets and cards.
package com.bytedance.sdk.djx;

import com.bytedance.sdk.djx.model.DJXError;
import com.bytedance.sdk.djx.params.DJXWidgetDramaCardParams;
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams;

public interface IDJXWidgetFactory {

    interface Callback {
        void onSuccess(IDJXElement element);

        void onError(DJXError error);
    }

    IDJXWidget createDramaDetail(DJXWidgetDramaDetailParams params);

    void loadDramaCard(DJXWidgetDramaCardParams params, long dramaId, Callback callback);
}
