package com.obbevel.kdvideo.answer.model;

/**
 * One daily answer task: done of target answers; status tells whether its reward can be taken.
 */
public class VideoAnswerDailyTaskDetailModel {
    public int status;
    public String action;
    public int done;
    public int target;
}
