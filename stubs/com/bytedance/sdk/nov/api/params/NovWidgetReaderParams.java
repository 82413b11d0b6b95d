// Stand-in for the ByteDance novel SDK (not served by any registry here): what the reader opens: a story and the
// reader settings.
package com.bytedance.sdk.nov.api.params;

import com.bytedance.sdk.nov.api.model.NovStory;

public class NovWidgetReaderParams {
    public final NovStory story;
    public final NovReaderConfig config;

    public NovWidgetReaderParams(NovStory story, NovReaderConfig config) {
        this.story = story;
        this.config = config;
    }
}
