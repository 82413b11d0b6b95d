// Stand-in for the ByteDance drama SDK (not served by any registry here): one drama of the catalogue;
// index is the episode last watched (kept in memory by the service).
package com.bytedance.sdk.djx.model;

public class DJXDrama {
    public long id;
    public String title;
    public String desc;
    public String coverImage;
    public String type;
    public String scriptName;
    public String scriptAuthor;
    public String icpNumber;
    /** 0 = finished, 1 = still updating. */
    public int status;
    public int total;
    public int index;
    /** The catalogue colour, shown as the player's background. */
    public String color;
}
