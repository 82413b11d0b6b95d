package com.obbevel.mygold.ad;

/**
 * The outcome of a reward video asked for through AdHelper. The names are the ones the callers
 * use: onFailed when the ad is shown (the loading toast can go), onError(source) when the ad
 * closed with its reward verified (source is the shown ad's eCPM info), onResult(skipped) when no
 * reward came: true when the ad was closed before its reward, false when it could not be loaded
 * or shown; onPriceUpdate(ecpm) with the shown ad's eCPM.
 */
public class AdProvider {

    public abstract static class AdListener {
        public abstract void onResult(boolean skipped);

        public abstract void onError(String source);

        public abstract void onFailed();

        /** The shown ad's eCPM, when it shows. */
        public void onPriceUpdate(String ecpm) {
        }
    }
}
