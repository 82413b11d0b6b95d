package com.obbevel.kdvideo.barrage;

/**
 * One line scrolling over the answer video.
 */
public class BarrageModel {
    public String avatar;
    public String content;
}
