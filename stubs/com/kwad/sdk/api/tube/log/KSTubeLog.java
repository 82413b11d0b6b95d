// Stand-in for the Kuaishou ad SDK (not served by any registry here): a view log of the drama
// pages, reported through KsTubePage.reportKSTubeLog.
package com.kwad.sdk.api.tube.log;

import com.kwad.sdk.api.tube.KSTubeChannelData;

public class KSTubeLog {
    private int tubePageType;
    private KSTubeChannelData channelData;

    public static KSTubeLog obtain() {
        return new KSTubeLog();
    }

    public KSTubeLog setTubePageType(int type) {
        this.tubePageType = type;
        return this;
    }

    public int getTubePageType() {
        return tubePageType;
    }

    public KSTubeLog setKsTubeChannelData(KSTubeChannelData data) {
        this.channelData = data;
        return this;
    }

    public KSTubeChannelData getKsTubeChannelData() {
        return channelData;
    }
}
