// Stand-in for the GroMore mediation of the ByteDance ad SDK (not served by any registry here):
// the view ids of a self-rendered native ad layout.
package com.bytedance.sdk.openadsdk.mediation.ad;

public class MediationViewBinder {
    public final int layoutId;
    public int titleId;
    public int descriptionTextId;
    public int callToActionId;
    public int sourceId;
    public int iconImageId;
    public int mainImageId;
    public int mediaViewId;

    private MediationViewBinder(int layoutId) {
        this.layoutId = layoutId;
    }

    public static class Builder {
        private final MediationViewBinder b;

        public Builder(int layoutId) {
            b = new MediationViewBinder(layoutId);
        }

        public Builder titleId(int id) {
            b.titleId = id;
            return this;
        }

        public Builder descriptionTextId(int id) {
            b.descriptionTextId = id;
            return this;
        }

        public Builder callToActionId(int id) {
            b.callToActionId = id;
            return this;
        }

        public Builder sourceId(int id) {
            b.sourceId = id;
            return this;
        }

        public Builder iconImageId(int id) {
            b.iconImageId = id;
            return this;
        }

        public Builder mainImageId(int id) {
            b.mainImageId = id;
            return this;
        }

        public Builder mediaViewIdId(int id) {
            b.mediaViewId = id;
            return this;
        }

        public MediationViewBinder build() {
            return b;
        }
    }
}
