// Stand-in for the ByteDance novel SDK (not served by any registry here): callbacks of the reader. Maps carry
// storyInfo (NovStory), pageInfo (NovPage), pageCount (pages of the chapter), isContentPage and chapterId.
package com.bytedance.sdk.nov.api.iface;

import android.app.Activity;

import com.bytedance.sdk.nov.api.model.NovStory;

import java.util.Map;

import kotlin.Pair;

public interface INovReaderListener {

    /** Handed to onBackPressed when the app takes over the back key. */
    interface INovBackCallback {
    }

    /** true: back goes to onBackPressed; false: the reader closes. */
    boolean isDelegateBackPressed();

    void onBackPressed(Activity activity, NovStory story, INovBackCallback callback);

    void onEnter(Map<String, ?> map);

    void onExit(Map<String, ?> map);

    void onPageSelected(Map<String, ?> map);

    void onBookEnd(Map<String, ?> map);

    /** A chapter picked in the contents: null or (true, _) opens it; (false, id) opens chapter id instead. */
    Pair<Boolean, String> onChapterSelected(Map<String, ?> map);
}
