/*
 * Read-only room state made of current time and meeting start as longs, plus an int status; all
 * three read 0 when absent.
 */
package com.gartaro.mingjiaonline_doctor.http.db;

/** State of a meeting room. */
public class RoomInfoBean {
    private long nowtime;
    private long startmeeting;
    private int status;

    public long getNowtime() {
        return nowtime;
    }

    public long getStartmeeting() {
        return startmeeting;
    }

    public int getStatus() {
        return status;
    }
}
