// Stand-in for the ByteDance/CSJ ad SDK (not served by any registry here): a loaded native ad
// with its price. Self-rendered binding registers the click views and reports the show when the
// container is attached.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;

import java.util.Collections;
import java.util.List;

/**
 * Creative fields are fixed in this stub (title "Ad", the slot id as description, no icon or
 * images, landing-page interaction), where the real SDK returns the loaded creative's values.
 */
public class TTNativeAd {
    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }

    final Context context;
    final String codeId;
    final MediationNativeManager manager;
    View adView;

    TTNativeAd(Context context, String codeId, MediationNativeManager manager) {
        this.context = context;
        this.codeId = codeId;
        this.manager = manager;
    }

    public String getTitle() {
        return "Ad";
    }

    public String getDescription() {
        return codeId;
    }

    public String getSource() {
        return "";
    }

    public TTImage getIcon() {
        return null;
    }

    public List<TTImage> getImageList() {
        return Collections.emptyList();
    }

    public int getImageMode() {
        return 0;
    }

    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_LANDING_PAGE;
    }

    public MediationNativeManager getMediationManager() {
        return manager;
    }

    public View getAdView() {
        return adView;
    }

    /**
     * The activity, directDownloadViews and binder are ignored in this stub.
     */
    public void registerViewForInteraction(Activity activity, ViewGroup container, List<View> clickViews,
                                           List<View> creativeViews, List<View> directDownloadViews,
                                           final AdInteractionListener listener, MediationViewBinder binder) {
        for (View v : clickViews) {
            v.setOnClickListener(view -> listener.onAdClicked(view, this));
        }
        for (View v : creativeViews) {
            v.setOnClickListener(view -> listener.onAdCreativeClick(view, this));
        }
        onFirstAttach(container, () -> listener.onAdShow(this));
    }

    public void destroy() {
        manager.destroy();
    }

    /** Runs the action once, when the view is first attached to a window (the ad is seen). */
    final void onFirstAttach(View view, final Runnable action) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                if (manager.isDestroyed()) return;
                manager.markShown();
                action.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
