package com.obbevel.mygold.ad;

import com.qq.e.ads.cfg.VideoOption;

/** GDT video settings handed to the mediation with draw ad requests. */
public class VideoAdOptionUtil {

    /** Draw ads play with sound, starting on any network (policy 1 = always). */
    public static VideoOption getSlotGDTOption() {
        return new VideoOption.Builder().setAutoPlayMuted(false).setAutoPlayPolicy(1).build();
    }
}
