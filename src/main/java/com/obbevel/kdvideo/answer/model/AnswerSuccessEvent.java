package com.obbevel.kdvideo.answer.model;

/** Posted when a question of the answer-video feed was answered right; result holds the reward and the new progress. */
public class AnswerSuccessEvent {
    public final AnswerResultModel result;

    public AnswerSuccessEvent(AnswerResultModel result) {
        this.result = result;
    }
}
