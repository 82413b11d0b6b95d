/*
 * Declares two Retrofit GET calls to an outside host named by absolute URLs, each reading a
 * GetListRes whose data list holds AdItem entries. getList and atends take identical platform,
 * device, app, user and signature parameters and differ only in the final path segment, so one
 * signing routine can serve both.
 */
package com.obbevel.mygold.service;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface YuwanServiceBackend {

    /**
     * code and msg sit beside data, so a caller can check code before reading the list.
     */
    class GetListRes{
        public int code;
        public String msg;
        public List<AdItem> data;
    }

    class AdItem{
        public int stageId;
        public int advertCateId;
        public String appIcon;
        public String packageSize;
        public String taskTotalReward;
        public String userReceivedReward;
        public String avgReward;
        public String startTime;
        public String endTime;
        public boolean isPlaying;
        public String adName;
        public String promoteTitle;
        public String promotePic;
        public String portraitPic;
        public int supportAndroidTen;
        public String mediaCurrencyName;
        public int stageNum;
    }

    /**
     * The absolute URL bypasses the client's base URL, and the three int parameters are always
     * sent while a null deviceIdentity or sign is dropped.
     */
    @GET("https://yuwanapi.xinliangxiang.com/v2/advert-list/recommend")
    Call<GetListRes> getList(
            @Query("platform") int platform,
            @Query("deviceIdentity") String deviceIdentity,
            @Query("appId") int appId,
            @Query("mediaUserId") int mediaUserId,
            @Query("sign") String sign
    );

    @GET("https://yuwanapi.xinliangxiang.com/v2/advert-list/playing")
    Call<GetListRes> atends(
            @Query("platform") int platform,
            @Query("deviceIdentity") String deviceIdentity,
            @Query("appId") int appId,
            @Query("mediaUserId") int mediaUserId,
            @Query("sign") String sign
    );

}
