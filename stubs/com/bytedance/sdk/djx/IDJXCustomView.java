// Stand-in for the ByteDance drama SDK (not served by any registry here): an app-made page (draw ad) in the
// player's pager; position = pager position, index = how many such pages came before.
package com.bytedance.sdk.djx;

import android.view.View;

public interface IDJXCustomView {

    interface IDJXNotifyListener {
        /** Drops the custom page; the player moves on. */
        void notifyDelete();
    }

    void createHolder(int position, int index);

    View bindHolder(int position, int index);

    void selectHolder(int position, int index);

    void onDestroy();

    void notifyListener(IDJXNotifyListener listener);
}
