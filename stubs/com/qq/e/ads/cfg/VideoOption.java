// Stand-in for the Tencent GDT ad SDK (not served by any registry here): video settings handed to
// the mediation as an extra object; the stand-ins only keep them.
package com.qq.e.ads.cfg;

public class VideoOption {
    private boolean autoPlayMuted;
    private int autoPlayPolicy;

    public boolean getAutoPlayMuted() {
        return autoPlayMuted;
    }

    public int getAutoPlayPolicy() {
        return autoPlayPolicy;
    }

    public static class Builder {
        private final VideoOption o = new VideoOption();

        public Builder setAutoPlayMuted(boolean muted) {
            o.autoPlayMuted = muted;
            return this;
        }

        public Builder setAutoPlayPolicy(int policy) {
            o.autoPlayPolicy = policy;
            return this;
        }

        public VideoOption build() {
            return o;
        }
    }
}
