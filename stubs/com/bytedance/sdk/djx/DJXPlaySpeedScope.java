// Stand-in for the ByteDance drama SDK (not served by any registry here): what a play speed applies to
// (the whole drama).
package com.bytedance.sdk.djx;

public enum DJXPlaySpeedScope {
    DJX_VIDEO_SPEED_SCOPE_DRAMA
}
