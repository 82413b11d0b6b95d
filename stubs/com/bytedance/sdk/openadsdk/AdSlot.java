// Stand-in for the ByteDance/CSJ ad SDK (not served by any registry here): one ad request.
package com.bytedance.sdk.openadsdk;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;

public class AdSlot {
    private String codeId;
    private int width;
    private int height;
    private int adCount = 1;
    private MediationAdSlot mediationAdSlot;

    public String getCodeId() {
        return codeId;
    }

    public int getImgAcceptedWidth() {
        return width;
    }

    public int getImgAcceptedHeight() {
        return height;
    }

    public int getAdCount() {
        return adCount;
    }

    public MediationAdSlot getMediationAdSlot() {
        return mediationAdSlot;
    }

    public static class Builder {
        private final AdSlot s = new AdSlot();

        public Builder setCodeId(String codeId) {
            s.codeId = codeId;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            s.width = width;
            s.height = height;
            return this;
        }

        /**
         * Both sizes are ignored in this stub, while the ad SDK's AdSlot keeps them as the
         * accepted express view size of the request.
         */
        public Builder setExpressViewAcceptedSize(float widthDp, float heightDp) {
            return this;
        }

        public Builder setAdCount(int count) {
            s.adCount = count;
            return this;
        }

        public Builder setMediationAdSlot(MediationAdSlot slot) {
            s.mediationAdSlot = slot;
            return this;
        }

        public AdSlot build() {
            return s;
        }
    }
}
