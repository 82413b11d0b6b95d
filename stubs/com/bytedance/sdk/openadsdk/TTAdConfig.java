// Stand-in for the ByteDance/CSJ ad SDK (not served by any registry here): the init settings the
// app builds; the mediation stand-in reads its mediation config and privacy controller.
package com.bytedance.sdk.openadsdk;

import com.bytedance.sdk.openadsdk.mediation.init.MediationConfig;

/**
 * In this stub the builder's supportMultiProcess, titleBarTheme, allowShowNotify and debug calls
 * are ignored, while the real SDK applies each of them to its setup.
 */
public class TTAdConfig {
    String appId;
    String appName;
    String data;
    boolean useMediation;
    MediationConfig mediationConfig;
    TTCustomController customController;
    int[] directDownloadNetworkTypes = new int[0];

    public static class Builder {
        private final TTAdConfig c = new TTAdConfig();

        public Builder appId(String appId) {
            c.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            c.appName = appName;
            return this;
        }

        public Builder useMediation(boolean use) {
            c.useMediation = use;
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            return this;
        }

        public Builder titleBarTheme(int theme) {
            return this;
        }

        public Builder allowShowNotify(boolean allow) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder setMediationConfig(MediationConfig config) {
            c.mediationConfig = config;
            return this;
        }

        public Builder customController(TTCustomController controller) {
            c.customController = controller;
            return this;
        }

        public Builder directDownloadNetworkType(int... types) {
            c.directDownloadNetworkTypes = types;
            return this;
        }

        public Builder data(String data) {
            c.data = data;
            return this;
        }

        public TTAdConfig build() {
            return c;
        }
    }
}
