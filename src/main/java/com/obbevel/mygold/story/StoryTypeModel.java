package com.obbevel.mygold.story;

/** One type tab of the novel tab (from StoryHomeModel.types). */
public class StoryTypeModel {
    public String type;
}
