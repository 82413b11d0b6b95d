// Stand-in for the ByteDance drama SDK (not served by any registry here): start settings.
package com.bytedance.sdk.djx;

public class DJXSdkConfig {
    public boolean debug;
    public IDJXPrivacyController privacyController;
    public IDJXRouter router;

    public static class Builder {
        private final DJXSdkConfig config = new DJXSdkConfig();

        public Builder debug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder privacyController(IDJXPrivacyController controller) {
            config.privacyController = controller;
            return this;
        }

        public Builder router(IDJXRouter router) {
            config.router = router;
            return this;
        }

        public DJXSdkConfig build() {
            return config;
        }
    }
}
