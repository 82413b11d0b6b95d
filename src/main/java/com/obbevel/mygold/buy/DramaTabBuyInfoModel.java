package com.obbevel.mygold.buy;

/**
 * The buy guide of one tab: shown when show is true.
 */
public class DramaTabBuyInfoModel {
    public boolean show;
    public String title;
    public String action;
}
