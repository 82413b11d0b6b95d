package com.obbevel.mygold.service;

/**
 * One comment under a video.
 */
public class CommentItem {
    public String uid;
    public String author;
    public String avatar;
    public String content;
    public String date;
}
