// Stand-in for the GroMore mediation of the ByteDance ad SDK (not served by any registry here).
// Not an SDK class: the mediation itself. Its config is the app's custom local config or, without
// one, mediation-config.json beside this file. At start it creates each custom ADN's init adapter
// by class name and calls initializeADN. A full-screen request is an auction: the ADNs whose init
// succeeded load through their full-video and interstitial adapters (created by class name), the
// SDK's own ad bids its configured price; when all have answered, or after AUCTION_MS, the highest
// price wins, each adapter that loaded is told the result, and the winner is handed out.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.mediation.IMediationManager;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomInitLoader;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomLoaderBase;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomInitConfig;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.bytedance.sdk.openadsdk.mediation.init.MediationConfigUserInfoForSegment;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

final class MediationEngine implements IMediationManager {
    static final MediationEngine INSTANCE = new MediationEngine();
    static final long AUCTION_MS = 3000;
    private static final String TAG = "MediationStandIn";

    interface FullScreenSink {
        void onLoad(TTFullScreenVideoAd ad);
    }

    private static final class Adn {
        String name;
        String appId;
        String slotId;
        int biddingType;
        double ecpm;
        List<String> adClasses = new ArrayList<>();
        MediationCustomInitLoader init;
    }

    private JSONObject config = new JSONObject();
    private final List<Adn> adns = new ArrayList<>();
    private MediationConfigUserInfoForSegment userInfo;

    private MediationEngine() {
    }

    void start(Context context, TTAdConfig adConfig) {
        JSONObject local = adConfig.mediationConfig != null ? adConfig.mediationConfig.getCustomLocalConfig() : null;
        // Only a local config is read here. GroMore loads its config from the platform's server
        // and falls back to the custom local config only while that config is not available.
        config = local != null ? local : readConfig();
        if (adConfig.mediationConfig != null) userInfo = adConfig.mediationConfig.getUserInfoForSegment();
        JSONArray list = config.optJSONArray("custom_adn");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject o = list.optJSONObject(i);
            Adn adn = new Adn();
            adn.name = o.optString("name");
            adn.appId = o.optString("app_id");
            adn.slotId = o.optString("slot_id");
            adn.biddingType = o.optInt("bidding_type");
            adn.ecpm = o.optDouble("ecpm", 0);
            for (String key : new String[]{"full_video_class", "interstitial_class"}) {
                if (!TextUtils.isEmpty(o.optString(key))) adn.adClasses.add(o.optString(key));
            }
            try {
                adn.init = (MediationCustomInitLoader) create(o.optString("init_class"));
                adn.init.initializeADN(context, new MediationCustomInitConfig(adn.appId, adn.name), new HashMap<>());
            } catch (Exception e) {
                Log.w(TAG, "custom ADN " + adn.name + " not started", e);
                continue;
            }
            adns.add(adn);
        }
    }

    private static Object create(String className) throws Exception {
        return Class.forName(className).getDeclaredConstructor().newInstance();
    }

    private static JSONObject readConfig() {
        try (InputStream in = MediationEngine.class.getResourceAsStream("mediation-config.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; in != null && (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            Log.w(TAG, "no mediation config", e);
            return new JSONObject();
        }
    }

    @Override
    public void setUserInfoForSegment(MediationConfigUserInfoForSegment info) {
        userInfo = info;
    }

    /** The price of an ad of this code: "ecpm_by_code", else "ecpm_by_type" of its type. */
    MediationAdEcpmInfo ecpmInfo(String codeId, String type) {
        JSONObject byCode = config.optJSONObject("ecpm_by_code");
        JSONObject byType = config.optJSONObject("ecpm_by_type");
        double price = byCode != null && byCode.has(codeId) ? byCode.optDouble(codeId)
                : byType != null ? byType.optDouble(type, 0) : 0;
        return new MediationAdEcpmInfo("pangle", codeId, format(price));
    }

    private static String format(double price) {
        return BigDecimal.valueOf(price).stripTrailingZeros().toPlainString();
    }

    private static final class Bid {
        Adn adn;
        MediationCustomLoaderBase adapter;
        boolean answered;
        boolean ok;
        double price;
        TTFullScreenVideoAd ad;
    }

    void loadFullScreen(Context context, AdSlot slot, final FullScreenSink sink) {
        final String code = slot.getCodeId();
        final List<Bid> bids = new ArrayList<>();
        final Bid own = new Bid();
        own.answered = own.ok = true;
        own.price = Double.parseDouble(ecpmInfo(code, "full").getEcpm());
        bids.add(own);
        final boolean[] finished = {false};
        final Runnable finish = () -> {
            if (finished[0]) return;
            finished[0] = true;
            finishAuction(code, bids, sink);
        };
        for (final Adn adn : adns) {
            if (!adn.init.initDone()) continue;
            for (String cls : adn.adClasses) {
                final Bid bid = new Bid();
                bid.adn = adn;
                try {
                    bid.adapter = (MediationCustomLoaderBase) create(cls);
                } catch (Exception e) {
                    Log.w(TAG, "adapter " + cls + " not created", e);
                    continue;
                }
                // The bidding type is passed to the adapter, but the auction ignores it. Every ADN
                // is ranked by price alone, whether it reports its own price or falls back to its
                // configured ecpm. GroMore treats waterfall and bidding sources differently.
                bid.adapter.attach(new MediationCustomLoaderBase.Bridge() {
                    @Override
                    public void onLoad(boolean ok, double price, int code, String msg) {
                        if (bid.answered) return;
                        bid.answered = true;
                        bid.ok = ok;
                        bid.price = price >= 0 ? price : adn.ecpm;
                        for (Bid b : bids) if (!b.answered) return;
                        finish.run();
                    }

                    @Override
                    public void onEvent(String event) {
                        if (bid.ad != null) bid.ad.onEvent(event);
                    }
                }, adn.biddingType);
                bids.add(bid);
            }
        }
        for (Bid bid : bids) {
            if (bid.adapter != null) {
                bid.adapter.load(context, slot, new MediationCustomServiceConfig(bid.adn.slotId, bid.adn.name));
            }
        }
        if (bids.size() == 1) AdScreen.post(finish);
        else AdScreen.MAIN.postDelayed(finish, AUCTION_MS);
    }

    private void finishAuction(String code, List<Bid> bids, FullScreenSink sink) {
        Bid win = null;
        for (Bid b : bids) {
            if (b.ok && (win == null || b.price > win.price)) win = b;
        }
        for (Bid b : bids) {
            if (b.adapter == null || !b.ok) continue;
            b.adapter.receiveBidResult(b == win, win.price, b == win ? 0 : 1, new HashMap<>());
            if (b != win) b.adapter.onDestroy();
        }
        MediationAdEcpmInfo info = win.adapter == null ? ecpmInfo(code, "full")
                : new MediationAdEcpmInfo(win.adn.name, win.adn.slotId, format(win.price));
        win.ad = new TTFullScreenVideoAd(code, info, win.adapter);
        sink.onLoad(win.ad);
    }
}
