// Stand-in for the ByteDance drama SDK (not served by any registry here): callbacks of the drama player
// widget. Maps carry group_id (episode video id), drama_id, index, total, video_duration and duration
// (seconds) and percent (0-100).
package com.bytedance.sdk.djx.interfaces.listener;

import java.util.Map;

public abstract class IDJXDramaListener {
    public void onDJXPageChange(int position, Map<String, Object> map) {
    }

    public void onDJXVideoPlay(Map<String, Object> map) {
    }

    public void onDJXVideoPause(Map<String, Object> map) {
    }

    public void onDJXVideoContinue(Map<String, Object> map) {
    }

    public void onDJXVideoCompletion(Map<String, Object> map) {
    }

    public void onDJXVideoOver(Map<String, Object> map) {
    }

    /** Play position of the current episode in milliseconds. */
    public void onDurationChange(long progress) {
    }

    public void onDJXClose() {
    }
}
