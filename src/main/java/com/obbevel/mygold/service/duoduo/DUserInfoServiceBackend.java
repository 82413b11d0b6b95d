/*
 * Declares Retrofit endpoints for binding an invite code, reading the invite activity page and
 * listing exchangeable goods, with the small models their replies map into. The goods call reuses
 * ChatsServiceBackend.Good rather than a type of its own, and its results are paged by start and
 * limit.
 */
package com.obbevel.mygold.service.duoduo;

import com.obbevel.mygold.chat.service.ChatsServiceBackend;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface DUserInfoServiceBackend {

    class bindres {
        public int status;
    }

    /**
     * The single argument is sent as the inviteCode query parameter with an empty POST body, and
     * the reply is read into a shape holding only status.
     */
    @POST("/invite-v3/bind")
        // status 0失败， 1成功
    Call<bindres> bind(@Query("inviteCode") String praiseRate);

    class MarqueeModel {
        public String message;
        public String avatar;
    }

    class ImageItem {
        public float width;
        public float height;
        public String url;
    }

    class VideoItem {
        public String key;
        public String date;
        public String author;
        public String rid;
        public String uid;
        public String title;
        public String avatar;
        public String img;
        public String stars;
        public String sImg;
        public String duration;
        public String video;
        public String comment;
        public int follow;
        public int like;
    }

    /**
     * Reply of inviteInfo: share texts and images as strings, plus a list of marquee entries, each
     * with a message and an avatar.
     */
    class InviteActivityInfoModel {
        public String invite_code;
        public String head_image;
        public String share_img_bg;
        public String left_time;
        public String status_desc;
        public String skill_image;
        public String share_text;
        public String skills;
        public String rules;

        public List<MarqueeModel> marquee;

    }

    @GET("/invite-v3/info")
    Call<InviteActivityInfoModel> inviteInfo();

    /**
     * keyword filters the list, start is the offset of the first item, and limit caps how many
     * come back; the top-level reply is an array of Good.
     */
    @GET("/mychat/reward/score-exchange-list")
    Call<List<ChatsServiceBackend.Good>> getGoods(@Query("keyword") String key, @Query("start") int start, @Query("limit") int limit);

}
