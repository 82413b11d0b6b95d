package com.obbevel.kdvideo.answer.model;

/**
 * The user's answer progress. error 0: fine, 2: login needed (message says why).
 */
public class AnswerUserModel {
    public int error;
    public String message;
    public boolean needLogin;
    public String avatar;
    public String balance;
    public int totalCount;
    public int consecutiveNumber;
    public int level;
    public int unRewardTaskCount;
    public String targetDesc;
    public VideoAnswerDailyTaskModel daily;
    public VideoWithdrawProgressModel withdrawProgress;
}
