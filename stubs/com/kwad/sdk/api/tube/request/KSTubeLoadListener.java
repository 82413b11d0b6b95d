// Stand-in for the Kuaishou ad SDK (not served by any registry here).
package com.kwad.sdk.api.tube.request;

public interface KSTubeLoadListener {
    void onSuccess(KSTubeResult result);

    void onError(int errorCode, String msg);
}
