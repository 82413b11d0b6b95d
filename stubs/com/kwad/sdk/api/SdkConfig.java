// Stand-in for the Kuaishou ad SDK (not served by any registry here): the init settings.
package com.kwad.sdk.api;

/**
 * Collects the init settings through a chained builder; showNotification and debug take their
 * argument but store nothing.
 */
public class SdkConfig {
    String appId;
    String appName;
    KsCustomController customController;
    KsInitCallback startCallback;

    public static class Builder {
        private final SdkConfig c = new SdkConfig();

        public Builder appId(String appId) {
            c.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            c.appName = appName;
            return this;
        }

        public Builder showNotification(boolean show) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder customController(KsCustomController controller) {
            c.customController = controller;
            return this;
        }

        public Builder setStartCallback(KsInitCallback callback) {
            c.startCallback = callback;
            return this;
        }

        public SdkConfig build() {
            return c;
        }
    }
}
