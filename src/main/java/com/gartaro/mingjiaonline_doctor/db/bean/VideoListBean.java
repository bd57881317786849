/*
 * Pairs a totalcount with a list of VideoInfoItem entries; the two are set separately, so
 * totalcount need not match the list size, and they start as 0 and null.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

import java.util.List;

public class VideoListBean {
    private int totalcount;
    private List<VideoInfoItem> videolist;
    public int getTotalcount() {
        return totalcount;
    }

    public void setTotalcount(int totalcount) {
        this.totalcount = totalcount;
    }

    public List<VideoInfoItem> getVideolist() {
        return videolist;
    }

    public void setVideolist(List<VideoInfoItem> videolist) {
        this.videolist = videolist;
    }
}
