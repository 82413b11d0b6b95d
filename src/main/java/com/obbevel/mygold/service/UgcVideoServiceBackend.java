/*
 * Declares Retrofit calls for user videos: a profile, a user's own and liked videos, follow lists,
 * follow and unfollow, hot lists and two searches. Paged lists take start and limit as query
 * values. Every call returns a Retrofit Call that sends nothing until it is executed or enqueued.
 */
package com.obbevel.mygold.service;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * User videos: profiles, follows, hot lists and search.
 */
public interface UgcVideoServiceBackend {

    /**
     * A user in a search, hot or follow list; follow is 1 when the caller follows them.
     */
    final class SearchRes {
        public String uid;
        public String author;
        public String avatar;
        /**
         * The follower count arrives as text, unlike follow, which is an int flag.
         */
        public String followers;
        public int follow;
    }

    /**
     * state is 1 when the caller follows this user.
     */
    final class GetProfileRes {
        public String nickname;
        public String avatar;
        public String desc;
        /**
         * These four counts are strings as served, so nothing here parses them as numbers.
         */
        public String follower;
        public String follow;
        public String video;
        public String stars;
        public int state;
    }

    @GET("/ugc/profile")
    Call<GetProfileRes> getProfile(@Query("uid") String uid);

    @GET("/ugc/videos")
    Call<List<FeedVideoItem>> getUserVideos(@Query("uid") String uid, @Query("start") int start, @Query("limit") int limit);

    @GET("/ugc/likes")
    Call<List<FeedVideoItem>> getUserLikes(@Query("uid") String uid, @Query("start") int start, @Query("limit") int limit);

    /**
     * src 0: whom the user follows, 1: who follows the user.
     */
    @GET("/ugc/users")
    Call<List<SearchRes>> getUserList(@Query("uid") String uid, @Query("start") int start, @Query("limit") int limit, @Query("src") int src);

    /**
     * Every parameter goes in the query string, and the Void reply leaves only success or failure
     * to observe.
     */
    @POST("/ugc/follow")
    Call<Void> follow(@Query("uid") String uid, @Query("key") String key, @Query("rid") String rid, @Query("time") long time);

    /**
     * Mirrors follow with the same four query values.
     */
    @POST("/ugc/unfollow")
    Call<Void> unFollow(@Query("uid") String uid, @Query("key") String key, @Query("rid") String rid, @Query("time") long time);

    @GET("/ugc/hot-users")
    Call<List<SearchRes>> hotList();

    @GET("/ugc/hot-videos")
    Call<List<FeedVideoItem>> hotVideoList();

    @GET("/ugc/search")
    Call<List<SearchRes>> searchList(@Query("device") String device, @Query("keyword") String keyword, @Query("start") int start,
                                     @Query("limit") int limit, @Query("type") int type);

    /**
     * Uses the same path and query names as searchList; only the parsed element type differs,
     * videos here instead of users.
     */
    @GET("/ugc/search")
    Call<List<FeedVideoItem>> searchvideoList(@Query("device") String device, @Query("keyword") String keyword, @Query("start") int start,
                                              @Query("limit") int limit, @Query("type") int type);
}
