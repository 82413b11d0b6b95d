package com.obbevel.mygold.my;

/**
 * One auto-pay notice of UsersServiceBackend.getMessageList.
 */
public class MessageModel {
    public String title;
    public String content;
}
