package com.obbevel.mygold.service;

/**
 * One user video in a feed, profile or search list. follow and like are 0 or 1; the counts are text.
 */
public class FeedVideoItem {
    public String key;
    public String uid;
    public String rid;
    public String title;
    public String author;
    public String avatar;
    public String img;
    public String sImg;
    public String video;
    public String duration;
    public String comment;
    public String stars;
    public int like;
    public int follow;
}
