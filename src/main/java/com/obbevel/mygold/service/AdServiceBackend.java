/*
 * Declares Retrofit calls that fetch a reward-dialog ad and request a doubled reward, along with
 * the body shapes they send and receive.
 */
package com.obbevel.mygold.service;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

import retrofit2.Call;

/**
 * Retrofit endpoints.
 */
public interface AdServiceBackend {
  @GET("/ads/reward-dialog")
  Call<AdInfo> getRewardDialogAd();

  @POST("/ads/ship-double-reward")
  Call<ShipDoubleRewardRes> shipDoubleReward(@Body ShipDoubleRewardReq req);

  /**
   * Takes the same request as shipDoubleReward but reads amount and balance back as strings.
   */
  @POST("/mychat/kdvideos/ship-double-reward")
  Call<ShipDoubleRewardRes2> shipDoubleRewardNew(@Body ShipDoubleRewardReq req);

  final class AdInfo {
    public String code;
    public String type;
    public String image;
    public String url;
    public String title;
    public String showReportUrl;
    public String[] showReportUrls;
    public String clickReportUrl;
    public String[] clickReportUrls;
  }

  /**
   * Request body shared by both double-reward calls, with amount as a double.
   */
  final class ShipDoubleRewardReq {
    public String ad;
    public String scene;
    public double amount;
  }

  final class ShipDoubleRewardRes {
    public int amount;
    public int balance;
  }

  final class ShipDoubleRewardRes2 {
    public String amount;
    public String balance;
  }
}
