/*
 * The day's answer tasks, as a title with one entry per task.
 */
package com.obbevel.kdvideo.answer.model;

import java.util.List;

public class VideoAnswerDailyTaskModel {
    public String title;
    public List<VideoAnswerDailyTaskDetailModel> list;
}
