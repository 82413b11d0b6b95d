package com.obbevel.mygold.drama;

/**
 * One "not interested" reason of a drama list: key is sent with the comment, value is shown.
 */
public class CloseOptionModel {
    public String key;
    public String value;
}
