/* Stand-in for the drama SDK's DJXDrama (the SDK is not served): one drama of the catalogue; index is the episode meant. */
package com.bytedance.sdk.djx.model;

public class DJXDrama {
    public long id;
    public int index = 1;
    public String title;
    public String type;
    public int total;
    public int favoriteCount;
    public String coverImage;
    /** Release time, seconds since the epoch. */
    public long createTime;
    /** 0 finished, 1 ongoing. */
    public int status;

    @Override
    public String toString() {
        return "DJXDrama{id=" + id + ", title=" + title + ", index=" + index + "/" + total + "}";
    }
}
