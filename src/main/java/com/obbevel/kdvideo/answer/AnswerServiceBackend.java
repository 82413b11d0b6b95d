package com.obbevel.kdvideo.answer;

import com.obbevel.kdvideo.answer.model.AnswerUserModel;
import com.obbevel.kdvideo.barrage.BarrageModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The answer-video page: its scrolling barrages and the user's answer progress.
 */
public interface AnswerServiceBackend {
    @GET("/answer/barrages")
    Call<List<BarrageModel>> getBarrages();

    @GET("/answer/user")
    Call<AnswerUserModel> getAnswerUser();
}
