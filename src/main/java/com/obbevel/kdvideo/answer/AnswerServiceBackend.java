package com.obbevel.kdvideo.answer;

import com.obbevel.kdvideo.answer.model.AnswerQuestionModel;
import com.obbevel.kdvideo.answer.model.AnswerResultModel;
import com.obbevel.kdvideo.answer.model.AnswerUserModel;
import com.obbevel.kdvideo.barrage.BarrageModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The answer-video page: its scrolling barrages, the user's answer progress, and the question of each video with its answer.
 */
public interface AnswerServiceBackend {
    @GET("/answer/barrages")
    Call<List<BarrageModel>> getBarrages();

    @GET("/answer/user")
    Call<AnswerUserModel> getAnswerUser();

    @GET("/answer/question")
    Call<AnswerQuestionModel> getQuestion(@Query("key") String key);

    @POST("/answer/submit")
    Call<AnswerResultModel> answer(@Query("key") String key, @Query("option") int option);
}
