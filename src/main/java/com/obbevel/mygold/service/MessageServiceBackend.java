package com.obbevel.mygold.service;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The user's messages: likes (type 1), follows (2), comments (3) and system notes (4).
 */
public interface MessageServiceBackend {

    /**
     * Unread counts per kind.
     */
    final class info {
        public int likecount;
        public int followcount;
        public int commentcount;
        public int systemcount;
    }

    /**
     * One message. The to* fields name the user the video belongs to; a system message with state 1 opens "my".
     */
    final class MessageRes {
        public int type;
        public int state;
        public String uid;
        public String author;
        public String avatar;
        public String content;
        public String date;
        public String touid;
        public String toauthor;
        public String toavatar;
        public String key;
        public String rid;
        public String title;
        public String img;
        public String sImg;
        public String video;
        public String duration;
        public String comment;
        public String stars;
        public int like;
        public int follow;
    }

    @GET("/messages/info")
    Call<info> getall();

    @GET("/messages/likes")
    Call<List<MessageRes>> getlikelist(@Query("page") int page, @Query("size") int size);

    @GET("/messages/follows")
    Call<List<MessageRes>> getfollowlist(@Query("page") int page, @Query("size") int size);

    @GET("/messages/comments")
    Call<List<MessageRes>> getcommentlist(@Query("page") int page, @Query("size") int size);

    @GET("/messages/system")
    Call<List<MessageRes>> getsystemlist(@Query("page") int page, @Query("size") int size);
}
