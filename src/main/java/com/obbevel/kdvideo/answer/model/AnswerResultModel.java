package com.obbevel.kdvideo.answer.model;

/**
 * The answer to one question: right or not, the reward it paid (yuan, as text) and the user's progress after it.
 */
public class AnswerResultModel extends AnswerUserModel {
    public boolean right;
    public String reward;
}
