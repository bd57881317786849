/*
 * Describes one grouping with titles in two languages and a list of sections; each section holds
 * its own bilingual name and a list of app entries. Ownership runs top-down: the outer object
 * holds the sections and each section holds its app list. The unread count on an entry is the only
 * value here with a setter, so it can be changed after the object exists.
 */
package com.gartaro.mingjiaonline_doctor.http.db;

import java.util.List;

/** A category of workbench apps. */
public class BiggetCatogory {
    private String enTitle;
    private String title;
    private List<DataBean> data;

    public String getEnTitle() {
        return enTitle;
    }

    public String getTitle() {
        return title;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String nameEn;
        private List<DataBean.AppListBean> appList;

        public String getName() {
            return name;
        }

        public String getNameEn() {
            return nameEn;
        }

        public List<DataBean.AppListBean> getAppList() {
            return appList;
        }

        public static class AppListBean {
            private String appenname;
            private String appname;
            private String headimg;
            private String subtitle;
            private String subtitleEn;
            /**
             * Kept as a String rather than a number, so code that compares or adds counts must
             * parse it and handle null or non-numeric text.
             */
            private String unreadCount;
            private String appKey;

            public String getAppenname() {
                return appenname;
            }

            public String getAppname() {
                return appname;
            }

            public String getHeadimg() {
                return headimg;
            }

            public String getSubtitle() {
                return subtitle;
            }

            public String getSubtitleEn() {
                return subtitleEn;
            }

            public String getUnreadCount() {
                return unreadCount;
            }

            /**
             * Overwrites the count on an existing entry in place, so a caller can update one entry
             * without rebuilding the list.
             */
            public void setUnreadCount(String unreadCount) {
                this.unreadCount = unreadCount;
            }

            public String getAppKey() {
                return appKey;
            }
        }
    }
}
