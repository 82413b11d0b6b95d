// Stand-in for the Baidu ad SDK (not served by any registry here): request settings handed to the
// mediation as an extra object; the stand-ins only keep them.
package com.baidu.mobads.sdk.api;

public class RequestParameters {
    private int downloadAppConfirmPolicy;

    public int getDownloadAppConfirmPolicy() {
        return downloadAppConfirmPolicy;
    }

    public static class Builder {
        private final RequestParameters p = new RequestParameters();

        public Builder downloadAppConfirmPolicy(int policy) {
            p.downloadAppConfirmPolicy = policy;
            return this;
        }

        public RequestParameters build() {
            return p;
        }
    }
}
