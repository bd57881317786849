/*
 * The outer class has no fields or methods of its own; it only scopes the nested row type.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

/** Rows of the message lists. */
public class DataList {

    /**
     * Every field is a string, unreadCount included, so a caller must parse unreadCount before
     * comparing it with a number.
     */
    public static class DataBean {
        private String fromtype;
        private String describe;
        private String headUrl;
        private String time;
        private String user_name;
        private String unreadCount;

        public String getFromtype() {
            return fromtype;
        }

        public String getDescribe() {
            return describe;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public String getTime() {
            return time;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getUnreadCount() {
            return unreadCount;
        }
    }
}
