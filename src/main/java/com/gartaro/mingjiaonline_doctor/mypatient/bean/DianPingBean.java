/*
 * Holds an evaluation list of comment entries, each with scores, times, a name and doctor fields,
 * along with summary score fields and a comment count.
 */
package com.gartaro.mingjiaonline_doctor.mypatient.bean;

import java.util.ArrayList;

/**
 * Describe 评价bean类
 */
public class DianPingBean {
    
    public ArrayList<DianPingItem> chatCommentList;
    public String compositeScore;
    public int starsScore;
    public String scoreValue;
    public int comments;
    
    /**
     * Non-static inner class, so each entry is tied to an enclosing DianPingBean instance.
     */
    public class DianPingItem {
        
        public int meetingScore;
        public String score;
        public int chatroomid;
        public long addtime;
        public String commentTime;
        public String name;
        public String doctorid;
        public String doctorHeadImg;
        public String meetingComment;
    }
}
