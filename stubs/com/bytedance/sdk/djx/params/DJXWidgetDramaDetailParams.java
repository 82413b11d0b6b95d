// Stand-in for the ByteDance drama SDK (not served by any registry here): which drama the player widget
// shows, from which episode, with which settings.
package com.bytedance.sdk.djx.params;

import com.bytedance.sdk.djx.model.DJXDramaDetailConfig;

public class DJXWidgetDramaDetailParams {
    public long dramaId;
    public int index;
    public DJXDramaDetailConfig config;

    public static DJXWidgetDramaDetailParams obtain(long dramaId, int index, DJXDramaDetailConfig config) {
        DJXWidgetDramaDetailParams params = new DJXWidgetDramaDetailParams();
        params.dramaId = dramaId;
        params.index = index;
        params.config = config;
        return params;
    }
}
