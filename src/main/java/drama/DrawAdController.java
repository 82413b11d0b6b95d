/*
 * Provides the player SDK's draw-ad pages. bindHolder hands out a pooled DramaDrawAdContentView
 * configured for the position and records it as currentView. selectHolder then fills that view
 * with an ad polled from DrawAdPreloader, or, when none is usable, asks the SDK through
 * notifyDelete to drop the page. currentView is cleared after every bind attempt and by
 * removeDrawAdContent, so each handed-out view is filled or removed at most once. The SDK has to
 * call notifyListener before any removal can reach it.
 */
package drama;

import android.app.Activity;
import android.view.View;

import androidx.annotation.Nullable;

import com.bytedance.sdk.djx.IDJXCustomView;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.google.common.collect.ImmutableMap;
import com.obbevel.mygold.ResultCallback;
import com.obbevel.mygold.drama.ad.DramaDrawAdContentView;
import com.obbevel.mygold.utils.ActivityUtils;
import com.obbevel.mygold.utils.AppLog;
import com.obbevel.mygold.utils.Reportable;

import java.util.LinkedList;

public class DrawAdController implements IDJXCustomView, Reportable {

    public String adCode;
    public DramaDrawAdContentView currentView;
    /**
     * Rotating pool: bindView polls from the head and offers the same view back at the tail.
     * Starting from [A,B,C,D,E], a bind takes A and leaves [B,C,D,E,A], so the sixth bind reuses
     * A.
     */
    public LinkedList<DramaDrawAdContentView> recycledViews;

    public Activity activity;
    public IDJXNotifyListener listener;

    public DrawAdController(Activity activity, String adCode) {
        this.activity = activity;
        this.adCode = adCode;
        recycledViews = new LinkedList<>();
        // Five views are built up front so that binding does not create views.
        for (int i = 0; i < 5; i++) {
            recycledViews.add(new DramaDrawAdContentView(activity));
        }
    }

    @Override
    public void selectHolder(int position, int index) {
        AppLog.info("xxq", "selectHolder: position = " + position + " index  = " + index);
        report("dramaDraw", "selectHolder", ImmutableMap.of("position", position +"","index",index+""));
        bindDrawAd();
    }

    public void bindDrawAd() {
        AppLog.info("xxq", "bindDrawAd: ");

        // Without a pending view (already filled, already removed, or never bound), the call only
        // resets currentView.
        if (currentView != null) {
            // hasDrawCache also discards the preloader's pending draw and full-screen callbacks.
            if (DrawAdPreloader.getInstance().hasDrawCache()) {
                // pollAd returns null when the cache is older than the preloader's timeout, and
                // the page is then removed.
                TTDrawFeedAd ad = DrawAdPreloader.getInstance().pollAd();
                if (ad != null) {
                    AppLog.info("xxq", "selectHolder: 真正的加载广告");
                    currentView.bindDrawAd(activity, ad, result -> onAdResult(result));
                } else {
                    removeDrawAdContent();
                }
            } else {
                removeDrawAdContent();
            }
        }
         // Reset even after a successful bind, so isCurrentIndex stays false until bindView
         // records a new view.
         currentView = null;
    }

    @Override
    public void createHolder(int position, int index) {
        AppLog.info("xxq", "createHolder: position = " + position);
    }

    @Nullable
    @Override
    public View bindHolder(int position, int index) {
        View view = bindView(position,index);
        AppLog.info("xxq", "bindHolder: position = " +  position+ " index  = " + index + " view = " + (view != null));
        return view;
    }

    public final View bindView(int position, int index) {
        AppLog.info("xxq","bindView: 缓存 = " + recycledViews.size());
        DramaDrawAdContentView view = recycledViews.poll();
        if (view == null) {
            AppLog.info("xxq","bindView: 创建新的view");
            view = new DramaDrawAdContentView(activity);
        }
        // The config callback's result is ignored.
        view.setConfig(activity, adCode, position, index, new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean aBoolean) {
            }
        });
        currentView = view;
        // The view goes back into the pool while it is still on screen.
        recycledViews.offer(view);
        return view;
    }

    public final void onAdResult(Boolean aBoolean) {
        // A failed bind removes the page only while the activity is alive and the SDK listener is
        // set.
        if (!aBoolean) {
            if (ActivityUtils.isAlive(activity) && listener != null) {
                AppLog.info("xxq", "onResult: 通知移除2");
                removeDrawAdContent();
            }
        }
    }

    public boolean isCurrentIndex(int position) {
        return  currentView != null && position == currentView.getIndex();
    }

    public void removeDrawAdContent() {
        if(currentView == null){
            AppLog.info("xxq", "removeDrawAdContent: 已经被移除了");
            return;
        }
        // Cleared before notifying, so a repeated call returns early and notifyDelete is sent at
        // most once per view.
        currentView = null;
        if (ActivityUtils.isAlive(activity) && listener != null) {
            AppLog.info("xxq", "onResult: 通知移除");
            report("dramaDraw", "removeDrawAdContent",null);
            listener.notifyDelete();
        }
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void notifyListener(IDJXNotifyListener listener) {
       // Kept for removeDrawAdContent; until it is set, removals only clear currentView.
       this.listener = listener;
    }
}
