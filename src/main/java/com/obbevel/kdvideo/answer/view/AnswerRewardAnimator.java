package com.obbevel.kdvideo.answer.view;

import android.app.Activity;

import com.obbevel.miaokan.R;
import com.obbevel.mygold.ResultCallback;

/**
 * Plays the reward of a right answer on the answer-video page's AnswerSuccessAnimateView: the amount flies
 * to the given window point (the cash corner). The finish listener hears true when it has landed.
 */
public class AnswerRewardAnimator {
    private static final AnswerRewardAnimator instance = new AnswerRewardAnimator();

    public ResultCallback<Boolean> onFinishListener;

    public static AnswerRewardAnimator getInstance() {
        return instance;
    }

    public void setOnFinishListener(ResultCallback<Boolean> listener) {
        this.onFinishListener = listener;
    }

    public void play(Activity activity, String reward, int[] point) {
        AnswerSuccessAnimateView view = activity == null ? null : activity.findViewById(R.id.answerSuccessAnimateView);
        if (view == null) {
            return;
        }
        view.play(reward, point, () -> {
            if (onFinishListener != null) {
                onFinishListener.onResult(true);
            }
        });
    }
}
