// Stand-in for the ByteDance novel SDK (not served by any registry here): the app's ad view placed between lines
// of a chapter: after line getStartLineNumber(), then every getInsertInterval(total lines of the chapter) lines.
package com.bytedance.sdk.nov.api.iface;

import com.bytedance.sdk.nov.api.widget.AbsNovLineView;

public interface INovMiddleLineAdProvider {
    AbsNovLineView getView();

    Integer getInsertInterval(int total);

    int getStartLineNumber();
}
