package com.obbevel.mygold.model;

/**
 * Config switch for the foreground receivers MainActivityV2 registers.
 */
public class FrontModel {
    public boolean enable;
}
