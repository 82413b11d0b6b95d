/*
 * Declares three walking-reward endpoints, each posting the current step count as a step query
 * parameter and reading the reply into the same Walk shape.
 */
package com.obbevel.mygold.service;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface WalkServiceBackend {

    /**
     * One reply shape for begin, reward and rewardv2, holding today's count, reward thresholds and
     * per-step lists.
     */
    class Walk {
        public List<WalkGold> config;

        public List<WalkList> steplist;
        public int todaystep;
        public int needstep;
        public int nextamount;
        public int walkdaysamount;
        public int amount;
        public int showamount;
        public int code;
        public int numbers;


    }
    class WalkList{
        public int gold;
        public int step;
        public int used;

    }
    class WalkGold {
        public int step;
        public int gold;
    }

    @POST("/walk/begin")
    Call<Walk> begin(@Query("step") int step);

    @POST("/walk/reward")
    Call<Walk> reward(@Query("step") int step);

    @POST("/walk/rewardv2")
    Call<Walk> rewardv2(@Query("step") int step);

}
