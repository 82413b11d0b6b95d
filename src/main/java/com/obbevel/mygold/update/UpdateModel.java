package com.obbevel.mygold.update;

/**
 * updateStatus 0: up to date, 1: update offered, 2: update required.
 */
public class UpdateModel {
    public int updateStatus;
    public String modifyContent;
    public String downloadUrl;
}
