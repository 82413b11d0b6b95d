// Stand-in for the Kuaishou ad SDK (not served by any registry here): show settings.
package com.kwad.sdk.api;

public class KsVideoPlayConfig {
    boolean soundEnable;

    public static class Builder {
        private final KsVideoPlayConfig c = new KsVideoPlayConfig();

        public Builder videoSoundEnable(boolean enable) {
            c.soundEnable = enable;
            return this;
        }

        public KsVideoPlayConfig build() {
            return c;
        }
    }
}
