// Stand-in for the ByteDance/CSJ ad SDK (not served by any registry here): an ad image by URL.
package com.bytedance.sdk.openadsdk;

public class TTImage {
    private final String url;

    public TTImage(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return url;
    }
}
