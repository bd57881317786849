/*
 * Holds two lists of the same article type, myReleaseArticles and myBookmarkArticles. Each article
 * carries its doctor, tags and display fields. Nothing has an initializer, so every getter returns
 * null, 0 or false until the fields are populated.
 */
package com.netease.nim.uikit.model;

import java.util.List;

/** The doctor's own and bookmarked articles. */
public class DoctorArticleBean {
    private List<ArticlesBean> myReleaseArticles;
    private List<ArticlesBean> myBookmarkArticles;

    public List<ArticlesBean> getMyReleaseArticles() {
        return myReleaseArticles;
    }

    public List<ArticlesBean> getMyBookmarkArticles() {
        return myBookmarkArticles;
    }

    /**
     * Read-only except for groupName and last, the two values callers can set on an article after
     * it exists.
     */
    public static class ArticlesBean {
        private DoctorBean doctor;
        private String cnTitle;
        /**
         * An int, so an unset id reads as 0.
         */
        private int id;
        private String groupName;
        private String auditStatus;
        private String createTime;
        /**
         * Uses this class's own TagBean, a type distinct from the tag class in
         * XinLinHuiCuiWenZhangBean.
         */
        private List<TagBean> tagList;
        private String type;
        private boolean last;
        private String coverUrl;

        public DoctorBean getDoctor() {
            return doctor;
        }

        public String getCnTitle() {
            return cnTitle;
        }

        public int getId() {
            return id;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public String getAuditStatus() {
            return auditStatus;
        }

        public String getCreateTime() {
            return createTime;
        }

        public List<TagBean> getTagList() {
            return tagList;
        }

        public String getType() {
            return type;
        }

        public boolean isLast() {
            return last;
        }

        public void setLast(boolean last) {
            this.last = last;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public static class TagBean {
            private String name;

            public String getName() {
                return name;
            }
        }

        /**
         * Carries only truename and hospitalName for the article's doctor.
         */
        public static class DoctorBean {
            private String truename;
            private String hospitalName;

            public String getTruename() {
                return truename;
            }

            public String getHospitalName() {
                return hospitalName;
            }
        }
    }
}
