package com.obbevel.mygold.service;

import com.obbevel.mygold.model.FrontModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The app's server configuration: tabs, ad codes and switches read across the screens.
 */
public interface AppServerBackend {

    final class Config {
        /**
         * Set on the client, not by the server: whether this config came from the server in this run.
         */
        public boolean configHasComplete;
        public String uid;
        public String channel;
        public int chnInt;
        public String wxOpenId;
        public int noad;
        public boolean loginWithDevice;
        public boolean need_idcard;
        public boolean enableService;
        public boolean enableTTLive;
        public boolean closeWithDraw;
        public boolean hideNavigationBar;
        public FrontModel frontModel;

        public ArrayList<ItemV2> tabsV2;
        public Map<String, String> mInfo;
        public Map<String, Object> toponMap;
        public List<WxItem> wxIds;
        public String pushid;

        public boolean silentDownload;
        public boolean enableOneway;
        public boolean enableLive;
        public boolean enableYuemeng;
        public boolean enableShanhu;
        public boolean gdtEnableCollectApp;
        public boolean TTADIsCanUseWifiState;
        public boolean TTADIsCanGetMacAddress;
        public boolean TTADIsCanUseAndroidId;
        public boolean TTADIsCanUsePhoneState;

        public int feedAdIntervalCount;
        public int feedAdIntervalTime;
        /** The feed ad in the red packets' dialogs (the chat room's NativeFeedAdLoader). */
        public String redpacketFeedAdCode;
        public String mRewardAd;
        public String mSplashAd;
        public String ttSplashAd;
        public String secondSplashCode;
        public int splash2LoadTime;
        public String preLoadAd;
        public String exitAppSplashCode;
        public String ttEndAd;
        public int preAdDown;
        public String drawFullVideoAdCode;
        /**
         * The draw-ad slot of the drama players and their pager positions that show a draw ad.
         */
        public String dramaDrawAdCode;
        public List<Integer> dramaDrawPositionList = new ArrayList<>();
        /**
         * The banner slots of the drama list page (commonBanner*) and of the drama player (dramaBanner*).
         */
        public String commonBannerCode;
        public String dramaBannerCode;
        public int commonBannerInterval;
        public int dramaBannerWidth;
        public int dramaBannerHeight;
        public int dramaBannerInterval;
        public int notifyShowType;
        public int notifyCancelTime;

        public int dramaHome;
        public int dramaHomeV4;
        public String dramaGuide;
        public String storyGuide;
        public int rewardViewStyle;
        public String storyBannerCode;
        public int storyBannerInterval;
        public String storyInsertAdCode;
        public int storyInsertAdInterval;
        public int storyInsertLineNumber;
        public String storyMiddlePageCode;
        public int storyMiddlePageInterval;
        public int storyAdCacheNum;

        /**
         * A web tab's page scripts (loaded on page start, page finish and timer) and its sensor switch.
         */
        public static final class Item {
            public String injOnP;
            public String injOnF;
            public String injOnT;
            public boolean screenSensor;
        }

        /**
         * One bottom tab: its label, its type (the page MainActivityV2.selectTab opens) and that page's params.
         */
        public static final class ItemV2 {
            public String name;
            public String type;
            public String param0;
            public String param1;
            public String url;
            public boolean isDefault;
            public boolean hide;

            public ItemV2(String name, String type) {
                this.name = name;
                this.type = type;
            }

            public ItemV2(String name, String type, boolean isDefault, boolean hide) {
                this(name, type);
                this.isDefault = isDefault;
                this.hide = hide;
            }

            /** other as served; MainActivityV2.buildBottomTabs has renamed a shown "game" tab to "games". */
            public boolean isSame(ItemV2 other) {
                return java.util.Objects.equals(name, other.name) && java.util.Objects.equals(type, "game".equals(other.type) ? "games" : other.type)
                        && java.util.Objects.equals(param0, other.param0) && java.util.Objects.equals(param1, other.param1)
                        && java.util.Objects.equals(url, other.url) && isDefault == other.isDefault && hide == other.hide;
            }
        }

        public static final class WxItem {
            public String id;
            public String pkg;
        }
    }

    final class Request {
        public String cuid;

        public Request(String cuid) {
            this.cuid = cuid;
        }
    }

    final class Response {
        public boolean success;
    }

    @GET("/configs/app")
    Call<Config> getConfig();

    /**
     * Reached over IPv4; only success or failure is observed.
     */
    @GET("/configs/ipv4")
    Call<Void> getConfigIpv4();

    @POST("/users/gycuid")
    Call<Response> updateGycuid(@Body Request request);
}
