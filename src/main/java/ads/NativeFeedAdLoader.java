/*
 * Loads native feed ads one request at a time through the ad SDK's mediation, turns each into a
 * ready view and keeps it in an oldest-first cache until a caller takes it. loadAd checks SDK
 * init, the cache, the retry interval and the loading flag before it sends a request. A loaded ad
 * then goes either to express rendering, where ExpressRenderCallback wraps the SDK's own view, or
 * to bindAd, which fills the loader's layout. Both paths end in cacheAd, which notifies the
 * listener. hasCachedAd and takeAd first prune entries older than fifty minutes.
 */
package ads;

import com.obbevel.mygold.utils.AppLog;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.obbevel.miaokan.R;
import com.obbevel.mygold.Application;
import com.obbevel.mygold.chat.AdShowNotifier;
import com.obbevel.mygold.service.AppServer;
import com.obbevel.mygold.utils.AdView;
import com.obbevel.mygold.utils.DensityUtils;
import com.obbevel.mygold.utils.Reporter;
import com.obbevel.mygold.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class NativeFeedAdLoader {
    /**
     * Requested ad size in pixels. When both values are zero or less, loadAd derives the size from
     * the screen width.
     */
    public int width;
    public int height;
    /**
     * bindAd inflates layoutId and express rendering inflates renderLayoutId. The four-argument
     * constructor sets both to the same layout.
     */
    public final int layoutId;
    public final int renderLayoutId;
    /**
     * Held weakly so the loader does not keep its listener alive. When the reference has been
     * cleared, the onAdCached call is skipped.
     */
    public WeakReference<LoaderListener> listener;
    public String codeId;
    /**
     * The last ad handed out by takeAd while keepLastAd is set. takeAd returns it again when the
     * cache is empty.
     */
    public AdView lastAd;

    public String getCodeId() {
        return codeId;
    }

    /**
     * Set when a request starts and reset to 0 once an ad is cached. A failed load or render
     * leaves it set.
     */
    public long loadStartTime = 0;
    public boolean loading;
    public long lastAttemptTime = 0;
    /**
     * Minimum gap between load attempts, in seconds. loadAd multiplies it by 1000 to compare it
     * with elapsedRealtime milliseconds.
     */
    public long interval;
    public Map<String, String> extras;
    public boolean expressMode;
    /**
     * Oldest first: cacheAd appends entries, and takeAd and pruneExpired remove them from index 0.
     */
    public List<AdView> cachedAds = new LinkedList<>();
    public boolean keepLastAd;
    /**
     * Muted by default, which loadAd sends as volume 0.
     */
    public boolean muted = true;

    public void setMuted2(boolean mute) {
        this.muted = mute;
    }

    /**
     * Listens for the express rendering of one feed ad and for its click and show events. It holds
     * the ad weakly, and each callback returns early when the ad is gone.
     */
    public class ExpressRenderCallback implements MediationExpressRenderListener {
        public Activity activity;
        public int expressWidth;
        public int expressHeight;
        public WeakReference<TTFeedAd> adRef;
        /**
         * Keeps onAdShow from reporting more than once per callback instance.
         */
        public boolean impressed;

        public ExpressRenderCallback(Activity activity, TTFeedAd ad) {
            this.activity = activity;
            this.expressWidth = expressWidth;
            this.expressHeight = expressHeight;
            this.adRef = new WeakReference<>(ad);
        }

        @Override
        public void onAdClick() {
            // Reports the click with the shown eCPM and the loader's extras. For download ads it
            // shows a toast first and asks for install permission after reporting. Nothing happens
            // when the ad or its mediation manager is gone.
            TTFeedAd ad = this.adRef.get();
            if (ad != null && ad.getMediationManager() != null) {
                if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    ToastUtils.showToast(activity, "正在打开");
                }

                Map<String, String> extras = new HashMap<>();
                String infoString = AdEcpmFormatter.format(ad.getMediationManager().getShowEcpm(), "Native", getCodeId());
                extras.put("info", infoString);
                extras.putAll(getExtras());
                Reporter.report("NativeFeedAdLoader", "", 0, 0, "onAdClicked", "toponAdNative", extras);
                if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    Application.requireInstallPermission();
                }
            }
        }

        @Override
        public void onAdShow() {
            TTFeedAd ad = this.adRef.get();
            if (ad == null) return;
            if (impressed) return;
            impressed = true;
            // The same info string goes to AdShowNotifier and into the impression report.
            String infoString = AdEcpmFormatter.format(ad.getMediationManager().getShowEcpm(), "Native", getCodeId());
            AdShowNotifier.notifyAdShown(infoString, getExtras());

            Map<String, String> extras = new HashMap<>();
            extras.put("info", infoString);
            extras.putAll(getExtras());
            Reporter.report("NativeFeedAdLoader", "", 0, 0, "onAdImpressed", "toponAdNative", extras);
        }

        @Override
        public void onRenderFail(View view, String msg, int code) {
            ImmutableMap<String, String> extras = ImmutableMap.of("code", code + "",
                    "message", msg + "");
            Reporter.report("NativeFeedAdLoader", "", 0, 0, "onRenderFail", "toponAdNative", extras);
        }

        @Override
        public void onRenderSuccess(View view, float width, float height, boolean isExpress) {
            // A closed activity cannot host the inflated views, so the render result is dropped
            // and nothing is cached.
            if (this.activity.isDestroyed() || this.activity.isFinishing()) {
                return;
            }
            TTFeedAd ad = this.adRef.get();
            if (ad == null) return;

            // The wrapping container, not the inflated layout, is what gets cached, the same as in
            // bindAd.
            ViewGroup container = new FrameLayout(activity);
            View layout = LayoutInflater.from(activity).inflate(renderLayoutId, null);
            container.addView(layout, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView title = layout.findViewById(R.id.native_ad_title);
            TextView descriptionText = layout.findViewById(R.id.native_ad_desc);
            TextView install = layout.findViewById(R.id.native_ad_install_btn);
            TextView source = layout.findViewById(R.id.native_ad_from);
            ViewGroup mediaViewContainer = layout.findViewById(R.id.native_ad_content_image_area);
            FrameLayout adLogo = layout.findViewById(R.id.native_ad_image_box);
            ImageView adLogoCloseBtn = layout.findViewById(R.id.native_ad_close);
            View coverView = layout.findViewById(R.id.cover);
            ImageView iconView = layout.findViewById(R.id.native_ad_logo);
            ViewGroup imageBoxView = layout.findViewById(R.id.image_box);

            // Only the media area and the untouched source line of the render layout remain. The
            // text, icon, logo box, close button and cover are hidden.
            if (imageBoxView != null)
                imageBoxView.setVisibility(View.GONE);
            if (title != null)
                title.setVisibility(View.GONE);
            if (descriptionText != null)
                descriptionText.setVisibility(View.GONE);
            if (install != null)
                install.setVisibility(View.GONE);
            if (iconView != null)
                iconView.setVisibility(View.GONE);
            if (adLogo != null)
                adLogo.setVisibility(View.GONE);
            if (adLogoCloseBtn != null)
                adLogoCloseBtn.setVisibility(View.GONE);
            if (coverView != null)
                coverView.setVisibility(View.GONE);

            View adView = ad.getAdView();
            if (adView != null) {
                // A view can have only one parent, so the SDK view is detached from any earlier
                // parent; otherwise addView would throw.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                // renderLayoutId must contain native_ad_content_image_area, because this container
                // is used without a null check.
                mediaViewContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                mediaViewContainer.addView(adView, lp);
                // Caching only happens when the SDK returns a view. With no view, the render is
                // still reported as a success but nothing is cached.
                cacheAd(ad, container);
                loadStartTime = 0;
            }
            Reporter.report("NativeFeedAdLoader", "", 0, 0, "onRenderSuccess", "toponAdNative", null);
        }
    }

    public NativeFeedAdLoader(Context context, LoaderListener listener, String codeId,
                              int layoutId, int renderLayoutId) {
        this.listener = new WeakReference<>(listener);
        this.codeId = codeId;
        this.layoutId = layoutId;
        this.renderLayoutId = renderLayoutId;
    }

    /**
     * Detaches the view from its parent, destroys the ad and clears both fields, so a second call
     * on the same entry does nothing more.
     */
    public static void destroyAd(AdView ad) {
        if (ad == null) return;
        if (ad.view != null) {
            ViewGroup p = (ViewGroup) ad.view.getParent();
            if (p != null) {
                p.removeView(ad.view);
            }
            ad.view = null;
        }
        if (ad.ad != null) {
            ad.ad.destroy();
            ad.ad = null;
        }
    }

    /**
     * Checks only the head entry, which is the oldest. While that entry is at least 3000 * 1000 ms
     * old (3,000,000 ms, fifty minutes), it is removed, its ad is destroyed, and the method
     * recurses on the new head. An entry created at 10,000 ms expires from 3,010,000 ms on.
     */
    public final void pruneExpired() {
        if (cachedAds.isEmpty()) return;
        AdView ad = cachedAds.get(0);
        if (SystemClock.elapsedRealtime() >= ad.createdAt + 3000 * 1000) {
            cachedAds.remove(0);
            ad.ad.destroy();
            // Cleared so that takeAd cannot hand back an ad that was just destroyed.
            if (ad == lastAd) {
                lastAd = null;
            }
            pruneExpired();
        }
    }

    /**
     * Appends the ad and its view with a creation time taken from the elapsedRealtime clock that
     * pruneExpired uses, then tells the listener. A null ad is ignored.
     */
    public final void cacheAd(TTFeedAd ad, View view) {
        if (ad == null) return;
        AdView entry = new AdView();
        entry.ad = ad;
        entry.view = view;
        entry.createdAt = SystemClock.elapsedRealtime();
        cachedAds.add(entry);
        LoaderListener l = listener.get();
        if (l != null) {
            l.onAdCached(this);
        }
    }

    public void setExpressMode(boolean isExpressMode) {
        expressMode = isExpressMode;
    }

    /**
     * Builds the view for a non-express ad. It inflates layoutId into a FrameLayout, fills the
     * title, description, icon, cover, button and source from the ad, collects the views that
     * react to clicks, registers them with the SDK and caches the container. A closed activity
     * makes it return before anything is built.
     */
    public final void bindAd(Activity activity, TTFeedAd ad) {
        if (activity.isDestroyed() || activity.isFinishing()) {
            return;
        }

        AppLog.log("bindAd getTitle: " + ad.getTitle() + "\ngetDescription: " + ad.getDescription() + "\n");

        ViewGroup container = new FrameLayout(activity);
        View layout = LayoutInflater.from(activity).inflate(layoutId, null);
        container.addView(layout, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        MediationViewBinder.Builder builder = new MediationViewBinder.Builder(layoutId);
        TextView title = layout.findViewById(R.id.native_ad_title);
        TextView descriptionText = layout.findViewById(R.id.native_ad_desc);
        TextView install = layout.findViewById(R.id.native_ad_install_btn);
        TextView source = layout.findViewById(R.id.native_ad_from);
        ViewGroup mediaViewContainer = layout.findViewById(R.id.native_ad_content_image_area);
        FrameLayout adLogo = layout.findViewById(R.id.native_ad_image_box);
        ImageView adLogoCloseBtn = layout.findViewById(R.id.native_ad_close);
        View coverView = layout.findViewById(R.id.cover);
        ImageView iconView = layout.findViewById(R.id.native_ad_logo);
        ViewGroup imageBoxView = layout.findViewById(R.id.image_box);

        // 重置内容
        if (title != null)
            title.setText("");
        if (descriptionText != null)
            descriptionText.setText("");
        if (install != null)
            install.setText("");
        if (source != null)
            source.setText("");
        if (mediaViewContainer != null)
            mediaViewContainer.removeAllViews();
        if (iconView != null)
            iconView.setImageDrawable(null);

        List<View> clickView = new ArrayList<>();
        List<View> creativeView = new ArrayList<>();

        // 重置可见性
        if (title != null)
            title.setVisibility(View.VISIBLE);
        if (descriptionText != null)
            descriptionText.setVisibility(View.VISIBLE);
        if (install != null)
            install.setVisibility(View.VISIBLE);
        if (iconView != null)
            iconView.setVisibility(View.VISIBLE);
        if (adLogo != null)
            adLogo.setVisibility(View.VISIBLE);
        if (imageBoxView != null)
            imageBoxView.setVisibility(View.VISIBLE);
        if (adLogoCloseBtn != null)
            adLogoCloseBtn.setVisibility(View.VISIBLE);
        if (adLogoCloseBtn != null)
            adLogoCloseBtn.setVisibility(View.VISIBLE);
        if (coverView != null)
            coverView.setVisibility(View.VISIBLE);

        // icon
        if (adLogo != null && ad.getIcon() != null) {
            String url = ad.getIcon().getImageUrl();
            if (!Strings.isNullOrEmpty(url)) {
                ImageView image = layout.findViewById(R.id.native_ad_image);
                Glide.with(activity.getApplicationContext())
                        .load(url)
                        .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .into(image);
                clickView.add(adLogo);
            } else {
                // 没有图片，同时移除布局
                adLogo.removeAllViews();
            }
            builder.iconImageId(R.id.native_ad_image);
        }

        // 封面
        if (ad.getImageMode() == 5 || ad.getImageMode() == 15) {
            // mediaView
            if (mediaViewContainer != null) {
                View adContainer = new FrameLayout(activity);
                adContainer.setId(R.id.ad_container);
                mediaViewContainer.addView(adContainer, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                clickView.add(mediaViewContainer);
            }
            builder.mediaViewIdId(R.id.ad_container);
        } else if (mediaViewContainer != null && ad.getImageList() != null && ad.getImageList().size() > 0) {
            // 封面
            builder.mainImageId(R.id.native_ad_content_image_area);
            ImageView iv = new ImageView(activity);
            mediaViewContainer.addView(iv, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            clickView.add(mediaViewContainer);
            Glide.with(activity.getApplicationContext())
                    .load(ad.getImageList().get(0))
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .into(iv);
        }

        // title
        if (title != null) {
            // A null title becomes an empty string.
            title.setText(Strings.nullToEmpty(ad.getTitle()));
            clickView.add(title);
            builder.titleId(R.id.native_ad_title);
        }
        // description
        if (descriptionText != null) {
            // The description is hidden and left out of the click areas when it is empty.
            // Its id is still given to the binder.
            if (Strings.isNullOrEmpty(ad.getDescription())) {
                descriptionText.setVisibility(View.GONE);
            } else {
                clickView.add(descriptionText);
                descriptionText.setText(ad.getDescription());
                descriptionText.setVisibility(View.VISIBLE);
            }
            builder.descriptionTextId(R.id.native_ad_desc);
        }
        // installBtnView
        if (install != null) {
            // The button text follows the interaction type, and any other type hides the button.
            switch (ad.getInteractionType()) {
                case TTAdConstant.INTERACTION_TYPE_DIAL:
                    install.setVisibility(View.VISIBLE);
                    install.setText("立即拨打");
                    break;
                case TTAdConstant.INTERACTION_TYPE_DOWNLOAD:
                    install.setVisibility(View.VISIBLE);
                    install.setText("立即下载");
                    break;
                case TTAdConstant.INTERACTION_TYPE_BROWSER:
                case TTAdConstant.INTERACTION_TYPE_LANDING_PAGE:
                    install.setVisibility(View.VISIBLE);
                    install.setText("查看详情");
                    break;
                default:
                    install.setVisibility(View.GONE);
            }
        }
        // The button is registered as the creative view and given to the binder even when the
        // default case hid it.
        if (install != null) {
            creativeView.add(install);
            builder.callToActionId(R.id.native_ad_install_btn);
        }
        // 来源
        if (!TextUtils.isEmpty(ad.getSource())) {
            if (source != null) {
                source.setText(ad.getSource());
                source.setVisibility(View.VISIBLE);
            }
        } else {
            if (source != null)
                source.setVisibility(View.GONE);
        }
        // Like the button, the source view is made clickable and passed to the binder even when it
        // is hidden.
        if (source != null) {
            clickView.add(source);
            builder.sourceId(R.id.native_ad_from);
        }

        // This interaction listener does nothing. Ads bound here therefore get none of the click
        // and show reports that ExpressRenderCallback sends.
        ad.registerViewForInteraction(activity, container, clickView, creativeView, null, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
            }

            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
            }
        }, builder.build());

        cacheAd(ad, container);
        loadStartTime = 0;
    }

    /**
     * Destroys and removes every cached entry, and leaves lastAd as it is.
     */
    public void clearCache() {
        while (!cachedAds.isEmpty()) {
            AdView ad = cachedAds.get(0);
            destroyAd(ad);
            cachedAds.remove(0);
        }
    }

    /**
     * Returns a new empty map on each call when no extras are set; otherwise it returns the stored
     * map itself.
     */
    public Map<String, String> getExtras() {
        return extras == null ? new HashMap<String, String>() : extras;
    }

    /**
     * Prunes first, so an entry past its age limit does not count.
     */
    public boolean hasCachedAd() {
        pruneExpired();
        return !cachedAds.isEmpty();
    }

    /**
     * Removes and returns the oldest live entry. With an empty cache it returns lastAd, or null,
     * after detaching lastAd's view from wherever it was shown so the caller can attach it again.
     */
    public AdView takeAd() {
        pruneExpired();
        if (cachedAds.isEmpty()) {
            if (lastAd != null && lastAd.view != null && lastAd.view.getParent() != null) {
                ((ViewGroup) lastAd.view.getParent()).removeView(lastAd.view);
            }
            return lastAd;
        }

        AdView ad = cachedAds.get(0);
        cachedAds.remove(0);

        // Without keepLastAd, lastAd keeps whatever it held before.
        if (keepLastAd) {
            lastAd = ad;
        }
        return ad;
    }

    public void setKeepLastAd(boolean keepLastAd) {
        this.keepLastAd = keepLastAd;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setListener(LoaderListener listener) {
        this.listener = new WeakReference<>(listener);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void load(Activity activity) {
        loadAd(activity, false);
    }

    /**
     * useScreenWidth matters only when no size is set: the derived height becomes width * 1.78
     * instead of width / 1.78.
     */
    public void loadAd(Activity activity, boolean useScreenWidth) {
        if (!TTAdSdk.isInitSuccess()) {
            return;
        }

        // Expired entries are pruned first, so a cache that holds only stale ads still allows a
        // new request.
        pruneExpired();

        if (!cachedAds.isEmpty()) {
            return;
        }
        // With an interval of 30 and a last attempt at 100,000 ms, no request is made before
        // 130,000 ms. The attempt time is stamped before the request, so failed loads also wait
        // out the interval.
        if (lastAttemptTime + interval * 1000 > SystemClock.elapsedRealtime()) {
            return;
        }
        // Stops a second request from starting while one is in flight. Both SDK callbacks clear
        // the flag.
        if (this.loading) return;
        lastAttemptTime = SystemClock.elapsedRealtime();
        loading = true;
        loadStartTime = SystemClock.elapsedRealtime();

        // 定宽高比
        double rate = 1.78;
        int w = this.width;
        int h = this.height;

        // With no size set and a 1080 px screen, the height is 1080 / 1.78 = 606 after truncation,
        // or 1080 * 1.78 = 1922 with useScreenWidth. A size with only one positive side is used as
        // it is.
        if (w <= 0 && h <= 0) {
            w = DensityUtils.getScreenWidth(activity);
            if (useScreenWidth) {
                h = (int) (w * rate);
            } else {
                h = (int) (w / rate);
            }
        }

        TTAdNative ttan = TTAdSdk.getAdManager().createAdNative(activity);
        AppServer.updateAdConfig();
        // In express mode a height of 0 is sent for both the image size and the express size. The
        // width is sent in pixels to setImageAcceptedSize and in dp to setExpressViewAcceptedSize.
        // Each request asks for one ad.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setImageAcceptedSize(w, expressMode ? 0 : h)
                .setExpressViewAcceptedSize(DensityUtils.pxToDp(w),
                        DensityUtils.pxToDp(expressMode ? 0.0F : h))
                .setAdCount(1)
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setVolume(muted ? 0 : 1)
                        .setMuted(muted)
                        .setBidNotify(true)
                        .setExtraObject("ref", new EcpmHolder())
                        .build())
                .build();
        Reporter.report("NativeFeedAdLoader", "", 0, 0, "tryLoad", "toponAdNative", null);
        ttan.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                loading = false;
                Reporter.report("NativeFeedAdLoader", "", 0, 0, "onNativeAdLoadFail", "toponAdNative", ImmutableMap.of("error", Strings.nullToEmpty(message)));
            }

            @Override
            public void onFeedAdLoad(@NonNull List<TTFeedAd> list) {
                loading = false;
                Reporter.report("NativeFeedAdLoader", "", 0, 0, "onNativeAdLoaded", "toponAdNative", null);

                // The loading flag is already cleared even for an empty list, so a later loadAd
                // call can retry once the interval has passed.
                if (list == null || list.isEmpty()) {
                    return;
                }

                if (activity == null) return;
                if (activity.isDestroyed() || activity.isFinishing()) {
                    return;
                }
                // Only the first ad is used, matching the count of one in the slot. An ad without
                // a mediation manager is dropped.
                TTFeedAd ad = list.get(0);
                MediationNativeManager manager = ad.getMediationManager();
                if (manager == null) {
                    return;
                }
                // The SDK renders express ads, which are then cached from onRenderSuccess. Other
                // ads are bound to layoutId straight away.
                if (manager.isExpress()) {
                    ad.setExpressRenderListener(new ExpressRenderCallback(activity, ad));
                    ad.render();
                } else {
                    bindAd(activity, ad);
                }
            }
        });
    }

    /**
     * Uses one layout for both the bound path and the rendered path.
     */
    public NativeFeedAdLoader(Context context, LoaderListener listener, String codeId, int layoutId) {
        this.listener = new WeakReference<>(listener);
        this.codeId = codeId;
        this.layoutId = layoutId;
        this.renderLayoutId = layoutId;
    }


    /**
     * Called from cacheAd each time an ad enters the cache.
     */
    public interface LoaderListener {
        void onAdCached(NativeFeedAdLoader self);
    }
}
