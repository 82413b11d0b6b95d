// Stand-in for the Kuaishou ad SDK (not served by any registry here): why a loaded ad was not
// shown (it lost the bid at this price).
package com.kwad.sdk.api.model;

public class AdExposureFailedReason {
    public int winEcpm;
}
