package com.obbevel.mygold.ad;

/** Posted when an ad changes state; adType 1 and 4 are interstitials, adStatus 1 and 4 mean showing. */
public class AdEvent {
    public final int adType;
    public final int adStatus;

    public AdEvent(int adType, int adStatus) {
        this.adType = adType;
        this.adStatus = adStatus;
    }
}
