// Stand-in for the GroMore mediation of the ByteDance ad SDK (not served by any registry here):
// the mediation part of a request; custom ADN adapters read its extra objects.
package com.bytedance.sdk.openadsdk.mediation.ad;

import java.util.HashMap;
import java.util.Map;

public class MediationAdSlot {
    private final Map<String, Object> extras = new HashMap<>();
    private boolean muted;
    private float volume;

    public Map<String, Object> getExtraObject() {
        return extras;
    }

    public boolean isMuted() {
        return muted;
    }

    public float getVolume() {
        return volume;
    }

    public static class Builder {
        private final MediationAdSlot s = new MediationAdSlot();

        public Builder setVolume(float volume) {
            s.volume = volume;
            return this;
        }

        public Builder setMuted(boolean muted) {
            s.muted = muted;
            return this;
        }

        public Builder setBidNotify(boolean notify) {
            return this;
        }

        public Builder setSplashPreLoad(boolean preload) {
            return this;
        }

        public Builder setSplashShakeButton(boolean shake) {
            return this;
        }

        public Builder setExtraObject(String key, Object value) {
            s.extras.put(key, value);
            return this;
        }

        public MediationAdSlot build() {
            return s;
        }
    }
}
