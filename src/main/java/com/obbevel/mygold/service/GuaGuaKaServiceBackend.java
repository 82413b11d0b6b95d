package com.obbevel.mygold.service;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Scratch cards: a card is dealt with a token, and drawing with that token pays its prize once.
 */
public interface GuaGuaKaServiceBackend {

    /**
     * rmb is in fen; gold in coins.
     */
    final class CardInstance {
        public String token;
        public int iconCount;
        public int gold;
        public int rmb;
        public String rewardText;
        public String secondRewardText;
        public String secondRewardText2;
        public String closeAd;
    }

    final class LotteryDrawReq {
        public String token;
    }

    final class LotteryDrawRes {
        public String title;
        public String message;
    }

    @GET("/gua/card")
    Call<CardInstance> getCardInstance(@Query("type") String type, @Query("adInfo") String adInfo);

    @POST("/gua/draw")
    Call<LotteryDrawRes> lotteryDraw(@Body LotteryDrawReq req);
}
