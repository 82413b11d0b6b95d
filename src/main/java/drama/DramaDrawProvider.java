/*
 * Supplies the short-drama player SDK with its ad pieces: a banner view, a draw-ad page view and
 * the pager positions where draw pages go. getDetailAdDrawView builds a DrawAdController and keeps
 * it in drawAdView. bindDrawAd, isDrawAdPosition and removeDrawAd forward to that controller, but
 * only while the activity is alive and a controller exists. Draw ads reach the controller through
 * the DrawAdPreloader singleton's cache, which preloadDrawAd fills.
 */
package drama;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.bytedance.sdk.djx.IDJXCustomView;
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaAdCustomProvider;
import com.obbevel.mygold.drama.ad.BannerContentView;
import com.obbevel.mygold.service.AppServer;
import com.obbevel.mygold.service.AppServerBackend;
import com.obbevel.mygold.utils.ActivityUtils;
import com.obbevel.mygold.utils.AppLog;

import java.util.List;

public class DramaDrawProvider extends IDJXDramaAdCustomProvider {

    public Activity activity;
    public String adCode;
    public List<Integer> drawPositions;
    /**
     * The controller most recently returned by getDetailAdDrawView; null until the SDK first asks
     * for the draw view.
     */
    public DrawAdController drawAdView;

    public DramaDrawProvider(Activity activity, String adCode, List<Integer> drawPositions) {
        this.activity = activity;
        this.adCode = adCode;
        this.drawPositions = drawPositions;
    }

    /**
     * The provider of the config's draw-ad slot and pager positions, with a draw ad preloaded for its first position.
     */
    public static DramaDrawProvider fromConfig(Activity activity) {
        AppServerBackend.Config config = AppServer.getConfig(activity);
        DramaDrawProvider provider = new DramaDrawProvider(activity, config.dramaDrawAdCode, config.dramaDrawPositionList);
        provider.preloadDrawAd();
        return provider;
    }

    /**
     * Loads the next draw ad into DrawAdPreloader's cache, where the next draw page takes it from.
     */
    public void preloadDrawAd() {
        if (!TextUtils.isEmpty(adCode)) {
            DrawAdPreloader.getInstance().preLoadAd(activity, adCode, null);
        }
    }

    /**
     * Does nothing before the SDK has requested a draw view or after the activity has gone.
     */
    public void bindDrawAd() {
        if (ActivityUtils.isAlive(activity) && drawAdView != null) {
            this.drawAdView.bindDrawAd();
        }
    }


    /**
     * True only when the controller has a pending view whose index equals position; otherwise, and
     * with no controller, false.
     */
    public boolean isDrawAdPosition(int position) {
        if (ActivityUtils.isAlive(activity) && drawAdView != null) {
            return this.drawAdView.isCurrentIndex(position);
        }
        return false;
    }

    public void removeDrawAd() {
        if (ActivityUtils.isAlive(activity) && drawAdView != null) {
            this.drawAdView.removeDrawAdContent();
        }
    }


    @Nullable
    @Override
    public View getDetailAdBannerView() {
        // The player's banner: the config's drama banner slot, reloaded every dramaBannerInterval seconds.
        String bannerCode = AppServer.getConfig(activity).dramaBannerCode;
        if (TextUtils.isEmpty(bannerCode)) {
            return null;
        }
        BannerContentView banner = new BannerContentView(activity);
        banner.load(bannerCode, null);
        return banner;
    }

    @Nullable
    @Override
    public IDJXCustomView getDetailAdDrawView() {
        // With no ad slot there is no draw page, and drawAdView keeps its previous value.
        if (TextUtils.isEmpty(adCode)) {
            return null;
        }
        // Each call replaces the earlier controller, so the forwarding methods above reach only
        // the newest one.
        drawAdView = new DrawAdController(activity, adCode);
        return drawAdView;
    }

    @Nullable
    @Override
    public List<Integer> getDetailDrawAdPositions() {
        // drawPositions must be non-null here, since toString is called on it before it is
        // returned.
        AppLog.info("xxq", "getDetailDrawAdPositions: dramaDrawPositionList = " + drawPositions.toString());
        return drawPositions;
    }
}
