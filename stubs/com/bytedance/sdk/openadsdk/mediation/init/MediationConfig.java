// Stand-in for the GroMore mediation of the ByteDance ad SDK (not served by any registry here):
// mediation settings; a custom local config replaces the stand-in's own mediation-config.json.
package com.bytedance.sdk.openadsdk.mediation.init;

import org.json.JSONObject;

public class MediationConfig {
    private JSONObject customLocalConfig;
    private String publisherDid;
    private MediationConfigUserInfoForSegment userInfo;

    public JSONObject getCustomLocalConfig() {
        return customLocalConfig;
    }

    public String getPublisherDid() {
        return publisherDid;
    }

    public MediationConfigUserInfoForSegment getUserInfoForSegment() {
        return userInfo;
    }

    public static class Builder {
        private final MediationConfig c = new MediationConfig();

        public Builder setCustomLocalConfig(JSONObject config) {
            c.customLocalConfig = config;
            return this;
        }

        public Builder setPublisherDid(String did) {
            c.publisherDid = did;
            return this;
        }

        public Builder setOpenAdnTest(boolean test) {
            return this;
        }

        public Builder setMediationConfigUserInfoForSegment(MediationConfigUserInfoForSegment info) {
            c.userInfo = info;
            return this;
        }

        public MediationConfig build() {
            return c;
        }
    }
}
