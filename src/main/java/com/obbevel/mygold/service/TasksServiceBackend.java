/*
 * Declares three Retrofit calls: getSimpleTasks fetches a titled task list with its button text,
 * updateCalendar posts a type as a query value, and getStoryConfig reads the novel settings.
 */
package com.obbevel.mygold.service;

import com.obbevel.mygold.story.StoryConfigModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Tasks that earn coins, the calendar reminder task and the novel lock settings.
 */
public interface TasksServiceBackend {

    final class SimpleTask {
        public String title;
        public String desc;
        /**
         * progress is an int, while coin and money come as text.
         */
        public int progress;
        public String button;
        public String coin;
        public String money;
        public String action;
        public String param0;
    }

    final class SimpleTasksResponse {
        public String title;
        public String button;
        public List<SimpleTask> tasks;
    }

    final class TaskRewardRes {
        public int error;
        public String message;
    }

    @GET("/tasks/simple")
    Call<SimpleTasksResponse> getSimpleTasks();

    /**
     * The Void reply gives only success or failure.
     */
    @POST("/tasks/calendar")
    Call<Void> updateCalendar(@Query("type") String type);

    @GET("/tasks/story-config")
    Call<StoryConfigModel> getStoryConfig();
}
