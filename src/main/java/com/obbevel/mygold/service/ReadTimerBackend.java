package com.obbevel.mygold.service;

import com.obbevel.mygold.drama.CloseOptionModel;
import com.obbevel.mygold.drama.DramaFeedModel;
import com.obbevel.mygold.drama.DramaItem;
import com.obbevel.mygold.drama.rongliang.RongLiangDetailListModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Drama and novel endpoints: lists, likes, watch progress and the reward it earns.
 */
public interface ReadTimerBackend {

    final class DramaInfo {
        public String id;
        public String src;
        public int pos;
        public String reward;
        public String reward_desc;
    }

    final class GetDramasRes {
        public List<DramaInfo> history;
        public List<DramaInfo> all;
        public List<String> types;
        public int rewardPd;
    }

    final class GetDramasV2Res {
        public List<DramaInfo> items;
        public String drawAdCode;
        public int adInterval;
        public int rewardPd;
    }

    final class GetDramasResV4 {
        public List<DramaItem> all;
        /**
         * The "not interested" reasons offered on the list's rows.
         */
        public List<CloseOptionModel> closeOptions;
    }

    final class StoryHomeModel {
        public List<DramaItem> all;
        public List<String> types;
        public String searchPlaceHold;
    }

    /**
     * Watch state and what the player does next; auto* is a page to open (GotoPageMessage) when set.
     */
    final class VideoHomeInfoRes {
        public boolean showWithdraw;
        public boolean videoCanSpeed;
        public float videoSpeed;
        public String videoOpenTip;
        public boolean autoFeedPlayNextVideo;
        public String autoAction;
        public String autoParam0;
        public String autoParam1;
        public String autoParam2;
        /** The reward cover's figures: the coins, and what watching can still earn. */
        public String balance;
        public String canGet;
    }

    /**
     * An episode or chapter to unlock by a reward ad (posted to the reward cover, not sent).
     */
    final class UnlockDramaReq {
        public String dramaId;
        public String dramaPos;
        public String dramaSrc;
        public String name;
        public String image;
        public String ad;
        public boolean adCompleted;
        public String refer;
    }

    @GET("/dramas/list")
    Call<GetDramasRes> getDramas();

    @GET("/dramas/list")
    Call<GetDramasRes> getDramas(@Query("type") String type);

    @GET("/dramas/list-v2")
    Call<GetDramasV2Res> getDramasV2(@Query("offset") int offset, @Query("limit") int limit, @Query("refresh") int refresh);

    @GET("/dramas/list-v4")
    Call<GetDramasResV4> getDramasV4(@Query("type") String type, @Query("offset") int offset, @Query("limit") int limit, @Query("refreshKey") String refreshKey);

    @GET("/dramas/feed")
    Call<DramaFeedModel> getDramaFeedList(@Query("offset") int offset, @Query("limit") int limit);

    @GET("/dramas/rongliang-detail")
    Call<RongLiangDetailListModel> getRongliangDramasDetail(@Query("id") String id, @Query("offset") int offset, @Query("limit") int limit);

    @GET("/stories/list")
    Call<StoryHomeModel> getStoryList(@Query("scene") String scene, @Query("offset") int offset, @Query("limit") int limit, @Query("type") String type);

    @POST("/dramas/like")
    Call<Void> like(@Query("src") String src, @Query("id") String id, @Query("index") String index, @Query("title") String title);

    @POST("/dramas/unlike")
    Call<Void> unLike(@Query("src") String src, @Query("id") String id, @Query("index") String index, @Query("title") String title);

    @POST("/dramas/comment")
    Call<Void> commentDrama(@Query("id") String id, @Query("src") String src, @Query("opinion") String opinion);

    @POST("/dramas/sex")
    Call<Integer> reportDramaSex(@Query("sex") String sex);

    /**
     * One episode (or chapter) watched to the end; the reply carries the reward it earned.
     */
    @POST("/dramas/completed")
    Call<VideoHomeInfoRes> dramaVideoCompleted(@Query("src") String src, @Query("id") String id, @Query("index") int index,
                                               @Query("total") int total, @Query("title") String title, @Query("type") String type,
                                               @Query("scene") String scene, @Query("refer") String refer);

    /**
     * The watch state as the last completion left it, for the reward cover (nothing is recorded).
     */
    @GET("/dramas/completed")
    Call<VideoHomeInfoRes> getVideoHomeInfo();

    @POST("/dramas/completed")
    Call<Void> dramaVideoCompleted(@Query("src") String src, @Query("id") String id, @Query("index") int index,
                                   @Query("total") int total, @Query("title") String title, @Query("type") String type,
                                   @Query("scene") String scene);
}
