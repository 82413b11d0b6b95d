package com.obbevel.kdvideo.answer.model;

import java.util.List;

/** The question asked about one video, its options, and whether the user has answered it already. */
public class AnswerQuestionModel {
    public String key;
    public String question;
    public List<String> options;
    public boolean answered;
}
