/*
 * Read-only description of a video with two names, a playable flag, size, time, and URL, all kept
 * as strings with getters and no setters, so callers parse size or time themselves.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

/** An ultrasound video of a task. */
public class VideoInfoItem {
    private String name;
    private String name_en;
    private String playable;
    private String size;
    private String time_date;
    private String url;

    public String getName() {
        return name;
    }

    public String getName_en() {
        return name_en;
    }

    public String getPlayable() {
        return playable;
    }

    public String getSize() {
        return size;
    }

    public String getTime_date() {
        return time_date;
    }

    public String getUrl() {
        return url;
    }
}
