// Stand-in for the video cache proxy (not served by any registry here): caches nothing and hands back the URL it is
// given, so players stream straight from it.
package cache;

import android.content.Context;

public class VideoCacheProxy {
    private static final VideoCacheProxy INSTANCE = new VideoCacheProxy();

    public static VideoCacheProxy get(Context context) {
        return INSTANCE;
    }

    public String getProxyUrl(String url) {
        return url;
    }
}
