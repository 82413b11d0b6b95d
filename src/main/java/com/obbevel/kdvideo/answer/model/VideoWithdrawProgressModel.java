package com.obbevel.kdvideo.answer.model;

/**
 * Progress to the next withdrawal (done of target); ttl seconds fill the %s of clickMessage.
 */
public class VideoWithdrawProgressModel {
    public int status;
    public String action;
    public String amount;
    public int done;
    public int target;
    public String desc;
    public String clickMessage;
    public int ttl;
}
