// Stand-in for the ByteDance drama SDK (not served by any registry here): settings of a drama card
// (a small tile showing one drama).
package com.bytedance.sdk.djx.params;

import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaCardListener;

public class DJXWidgetDramaCardParams {

    public interface IDJXCardClickListener {
        void onClick();
    }

    public int widthDp;
    public boolean autoPlay, hideReplayButton, hideSoundButton, muteDefault;
    public IDJXDramaCardListener listener;
    public IDJXCardClickListener clickListener;

    public static DJXWidgetDramaCardParams obtain() {
        return new DJXWidgetDramaCardParams();
    }

    public DJXWidgetDramaCardParams width(int dp) {
        widthDp = dp;
        return this;
    }

    public DJXWidgetDramaCardParams autoPlay(boolean value) {
        autoPlay = value;
        return this;
    }

    public DJXWidgetDramaCardParams hideReplayButton(boolean value) {
        hideReplayButton = value;
        return this;
    }

    public DJXWidgetDramaCardParams hideSoundButton(boolean value) {
        hideSoundButton = value;
        return this;
    }

    public DJXWidgetDramaCardParams muteDefault(boolean value) {
        muteDefault = value;
        return this;
    }

    public DJXWidgetDramaCardParams listener(IDJXDramaCardListener value) {
        listener = value;
        return this;
    }

    public DJXWidgetDramaCardParams clickListener(IDJXCardClickListener value) {
        clickListener = value;
        return this;
    }
}
