// Stand-in for the ByteDance novel SDK (not served by any registry here): start settings.
package com.bytedance.sdk.nov.api;

public class NovSdkConfig {
    public boolean debug;

    public static class Builder {
        private final NovSdkConfig config = new NovSdkConfig();

        public Builder debug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public NovSdkConfig build() {
            return config;
        }
    }
}
