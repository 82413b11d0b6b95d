/*
 * Declares two Retrofit GET calls that fetch paged ad lists from an outside host named by absolute
 * URLs, so they ignore the client's base URL. Both read the reply into GetListRes, whose list
 * holds AdItem entries with status and message fields beside it. The calls share the same device,
 * app and signature query parameters, and attends adds an adtype filter.
 */
package com.obbevel.mygold.service;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface XianwanServiceBackend {

    /**
     * Shared reply shape for attends and getQuickEarnList; status and msg come back next to the
     * list itself.
     */
    class GetListRes{
        public List<AdItem> list;
        public String info;
        public String msg;
        public int status;
        public int ptype;
        public String current_timestamp;
    }

    class AdItem{
        public String adid;
        public String imgurl;
        public String adlink;
        public String regtime;
        public String adname;
        public String adnamecut;
        public int adtype;
        public String showmoney;
        public String earnmoney;
        public String stoptime;
        public String appsize;
        public String issue;
        public String starttime;
        public String magnitude;
        public String unit;
        public String playtime;
        public String playinfo;
        public String pagename;
        public String trialinfo;
        public String ustatus;
        public String first_des;
        public String intro;
        /**
         * Kept as an int while the other time fields are strings.
         */
        public int stoptimsec;
        public int longMoney;
    }

    /**
     * A full URL in the annotation replaces the base URL, so this call goes to its own host
     * whatever the Retrofit client is set up with.
     */
    @GET("https://h5.17xianwan.com/adwall/api/myActionAdList")
    Call<GetListRes> attends(
            @Query("ptype") String ptype,
            @Query("deviceid") String deviceid,
            @Query("androidosv") String androidosv,
            @Query("msaoaid") String msaoaid,
            @Query("appid") String appid,
            @Query("appsign") String appsign,
            @Query("xwversion") String xwversion,
            @Query("keycode") String keycode,
            @Query("adtype") String adtype,
            @Query("page") int page,
            @Query("pagesize") int pagesize
    );

    @GET("https://h5.17xianwan.com/adwall/api/quickEarnList")
    Call<GetListRes> getQuickEarnList(
            @Query("ptype") String ptype,
            @Query("deviceid") String deviceid,
            @Query("androidosv") String androidosv,
            @Query("msaoaid") String msaoaid,
            @Query("appid") String appid,
            @Query("appsign") String appsign,
            @Query("xwversion") String xwversion,
            @Query("keycode") String keycode,
            @Query("page") int page,
            @Query("pagesize") int pagesize
    );

}
